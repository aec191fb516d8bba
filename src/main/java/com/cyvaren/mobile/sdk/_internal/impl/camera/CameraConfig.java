package com.cyvaren.mobile.sdk._internal.impl.camera;

import javax.inject.Inject;

/** The camera's configuration. */
public class CameraConfig {
    @Inject
    public CameraConfig() {
    }
}
