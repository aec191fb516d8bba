package com.cyvaren.mobile.sdk.captureimpl;

import com.cyvaren.mobile.sdk.capture.FrameProvider;

/** The frame source. */
public class FrameSource implements FrameProvider {
}
