package com.cyvaren.mobile.sdk.imaging;

import com.cyvaren.mobile.sdk.processing.FrameHandler;

/** A frame source. */
public interface FrameSource extends FrameHandler {
}
