package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.ImageProcessingSource;

/** An image processor of the extraction, as its settings decorate it. */
public interface ImageProcessor extends ImageProcessingSource {
}
