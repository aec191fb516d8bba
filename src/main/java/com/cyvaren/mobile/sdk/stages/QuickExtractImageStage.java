package com.cyvaren.mobile.sdk.stages;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;

/** Reads both sides quickly (their MRZ), checks their classes against it, and merges what was read. */
public class QuickExtractImageStage extends ResultCompositeImpl {
    public QuickExtractImageStage(IdExtractionResult frontQuickExtract, IdExtractionResult backQuickExtract, IdExtractionResult frontAdjustClassification, IdExtractionResult backAdjustClassification, IdExtractionResult mergeQuickExtract) {
        add(frontQuickExtract);
        add(backQuickExtract);
        add(frontAdjustClassification);
        add(backAdjustClassification);
        add(mergeQuickExtract);
    }
}
