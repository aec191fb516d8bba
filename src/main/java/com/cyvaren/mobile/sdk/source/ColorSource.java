package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;

/** The image, class and project that a ColorSource reads. */
public interface ColorSource extends FieldExtractionAction.FieldExtractionCallback {
}
