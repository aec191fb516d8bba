package com.cyvaren.mobile.sdk._internal.impl.event;

/** The camera was attached with these settings. */
public class CameraAttachedEvent {
    public final com.cyvaren.mobile.sdk._internal.camera.CameraSettings settings;

    public CameraAttachedEvent(com.cyvaren.mobile.sdk._internal.camera.CameraSettings settings) {
        this.settings = settings;
    }
}
