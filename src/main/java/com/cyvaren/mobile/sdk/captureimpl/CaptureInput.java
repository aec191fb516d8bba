package com.cyvaren.mobile.sdk.captureimpl;

import com.cyvaren.mobile.sdk.capture.CaptureProvider;

/** The capture input. */
public class CaptureInput implements CaptureProvider {
}
