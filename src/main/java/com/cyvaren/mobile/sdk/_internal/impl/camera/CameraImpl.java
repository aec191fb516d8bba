package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.Camera;
import javax.inject.Inject;

/** The camera. */
public class CameraImpl implements Camera {
    @Inject
    public CameraImpl() {
    }
}
