package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;

/** The image, class and project that a TextSource reads. */
public interface TextSource extends FieldExtractionAction.FieldExtractionCallback {
}
