package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;

/** An extractor configuration: the image, class and project to read. */
public interface ExtractorConfig extends FieldExtractionAction.FieldExtractionCallback {
}
