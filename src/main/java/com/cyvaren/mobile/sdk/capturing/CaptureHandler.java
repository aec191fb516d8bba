package com.cyvaren.mobile.sdk.capturing;

import com.cyvaren.mobile.sdk._internal.capture.Capture;
import javax.inject.Inject;

/** Handles captures. */
public class CaptureHandler implements Capture {
    @Inject
    public CaptureHandler() {
    }
}
