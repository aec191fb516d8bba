package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.idcorrection.GenericClassFallback;

/** After classification: a side that was never classified counts as a generic ID. */
public class AnalyzerAction extends GenericClassFallback {
    public AnalyzerAction(ClassificationStore store) {
        super(store);
    }
}
