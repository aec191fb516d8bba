package com.cyvaren.mobile.sdk.capture;

import java.io.Serializable;

/** What a capture screen returns: the ids under which the raw and processed images are stored. */
public class CaptureResult implements Serializable {
    public static final String KEY = "com.cyvaren.mobile.sdk.captureResult";

    public final String originalImageId;
    public final String processedImageId;

    public CaptureResult(String originalImageId, String processedImageId) {
        this.originalImageId = originalImageId;
        this.processedImageId = processedImageId;
    }
}
