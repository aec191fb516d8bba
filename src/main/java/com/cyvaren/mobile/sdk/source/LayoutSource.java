package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;

/** The image, class and project that a LayoutSource reads. */
public interface LayoutSource extends FieldExtractionAction.FieldExtractionCallback {
}
