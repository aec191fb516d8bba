package com.cyvaren.mobile.sdk._internal.camera;

/** The settings the camera is configured with. */
public class CameraSettings {
    private FocusMode focusMode = FocusMode.AUTO;

    public FocusMode getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }
}
