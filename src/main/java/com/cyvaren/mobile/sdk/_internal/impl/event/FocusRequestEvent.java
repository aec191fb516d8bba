package com.cyvaren.mobile.sdk._internal.impl.event;

/** Asks the camera to focus and to tell the callback how it went. */
public class FocusRequestEvent {
    public final com.cyvaren.mobile.sdk._internal.camera.FocusCallback callback;

    public FocusRequestEvent(com.cyvaren.mobile.sdk._internal.camera.FocusCallback callback) {
        this.callback = callback;
    }
}
