package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;
import com.cyvaren.mobile.sdk._internal.camera.CameraSettings;
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback;
import com.cyvaren.mobile.sdk._internal.camera.FocusController;
import com.cyvaren.mobile.sdk._internal.camera.FocusMode;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusStateEvent;

import javax.inject.Inject;

/** Leaves focusing to the camera's continuous mode, so the image counts as focused at once. */
public class ContinuousFocusController implements FocusController {
    private final IBus bus;

    @Inject
    CameraController cameraController;

    @Inject
    public ContinuousFocusController(IBus bus) {
        if (bus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }
        this.bus = bus;
    }

    @Override
    public void start(CameraSettings settings) {
        settings.setFocusMode(FocusMode.CONTINUOUS);
        cameraController.configure(settings);
        bus.post(new FocusStateEvent(true));
    }

    @Override
    public void addFocusCallback(FocusCallback callback) {
        callback.onFocusComplete(true);
    }

    @Override
    public void stop() {
        cameraController.stop();
    }
}
