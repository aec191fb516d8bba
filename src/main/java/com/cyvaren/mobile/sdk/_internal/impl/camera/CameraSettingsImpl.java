package com.cyvaren.mobile.sdk._internal.impl.camera;

import javax.inject.Inject;

/** The camera settings, as the service module binds them. */
public class CameraSettingsImpl extends CameraSettings {
    @Inject
    public CameraSettingsImpl() {
    }
}
