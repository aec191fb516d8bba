package com.cyvaren.mobile.sdk._internal.impl.event;

/** Asks the camera to drop its focus; cancelled tells that a focus in progress was abandoned. */
public class FocusResetEvent {
    public final boolean cancelled;

    public FocusResetEvent() {
        this(false);
    }

    public FocusResetEvent(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
