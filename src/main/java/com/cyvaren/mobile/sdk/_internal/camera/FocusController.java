package com.cyvaren.mobile.sdk._internal.camera;

/** Keeps the camera focused while it runs. */
public interface FocusController {
    void start(CameraSettings settings);

    void addFocusCallback(FocusCallback callback);

    void stop();
}
