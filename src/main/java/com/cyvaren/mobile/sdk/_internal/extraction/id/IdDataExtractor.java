package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.results.FieldExtractionResult;

import bolts.Task;

/** Reads an ID's fields (MRZ, barcode) from its image. */
public interface IdDataExtractor {
    Task<FieldExtractionResult> extract(Image image, boolean isAutoCapture);
}
