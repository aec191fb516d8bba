package com.cyvaren.mobile.sdk.overrides;

import com.cyvaren.mobile.sdk.camera.Camera;

/** The camera as the app overrides it. */
public class CameraOverride implements Camera {
}
