package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.ICameraSettings;
import javax.inject.Inject;

/** The camera settings. */
public class CameraSettings extends com.cyvaren.mobile.sdk._internal.camera.CameraSettings implements ICameraSettings {
    @Inject
    public CameraSettings() {
    }
}
