package com.cyvaren.mobile.sdk.captureimpl;

import com.cyvaren.mobile.sdk.capture.ImageFrameProvider;

/** The image frame. */
public class ImageFrame implements ImageFrameProvider {
}
