package com.cyvaren.mobile.sdk._internal.impl.event;

/** Whether the camera is in focus. */
public class FocusStateEvent {
    public final boolean focused;

    public FocusStateEvent(boolean focused) {
        this.focused = focused;
    }
}
