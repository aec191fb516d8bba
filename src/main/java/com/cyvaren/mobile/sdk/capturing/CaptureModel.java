package com.cyvaren.mobile.sdk.capturing;

import com.cyvaren.mobile.sdk._internal.capture.CaptureConfig;
import javax.inject.Inject;

/** The capture's model. */
public class CaptureModel implements CaptureConfig {
    @Inject
    public CaptureModel() {
    }
}
