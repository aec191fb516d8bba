package com.cyvaren.mobile.sdk.captureimpl;

import com.cyvaren.mobile.sdk.capture.ImageDetector;

/** The image detector input. */
public class ImageDetectorInput implements ImageDetector {
}
