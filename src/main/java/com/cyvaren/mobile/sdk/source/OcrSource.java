package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;

/** The image, class and project that a OcrSource reads. */
public interface OcrSource extends FieldExtractionAction.FieldExtractionCallback {
}
