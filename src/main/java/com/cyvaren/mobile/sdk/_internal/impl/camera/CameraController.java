package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.ICameraController;
import javax.inject.Inject;

/** The camera device controller. */
public class CameraController extends com.cyvaren.mobile.sdk._internal.camera.CameraController implements ICameraController {
    @Inject
    public CameraController() {
    }
}
