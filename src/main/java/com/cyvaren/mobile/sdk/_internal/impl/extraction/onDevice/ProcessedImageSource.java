package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.ProcessedImageHolder;

/** Holds the processed image. */
public class ProcessedImageSource implements ProcessedImageHolder {
}
