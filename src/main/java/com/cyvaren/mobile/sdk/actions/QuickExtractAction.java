package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk._internal.extraction.id.QuickExtractSource;
import com.cyvaren.mobile.sdk.idcorrection.ExtractionAction;

/** Reads one side's quick fields (its MRZ). */
public class QuickExtractAction extends ExtractionAction {
    public QuickExtractAction(QuickExtractSource extractor, ExtractionCallback callback) {
        super(extractor, callback);
    }
}
