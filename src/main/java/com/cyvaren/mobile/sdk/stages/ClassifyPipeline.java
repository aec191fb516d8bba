package com.cyvaren.mobile.sdk.stages;

import com.cyvaren.mobile.sdk.actions.AnalyzerAction;
import com.cyvaren.mobile.sdk.actions.ClassifyAction;
import com.cyvaren.mobile.sdk.idcorrection.BackSideClassificationAction;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;

/** Classifies both sides, completes each side's class from the other's, and falls back to a generic class for a side never classified. */
public class ClassifyPipeline extends ResultCompositeImpl {
    public ClassifyPipeline(ClassifyAction front, ClassifyAction back, BackSideClassificationAction backSide, AnalyzerAction frontAnalyzer, AnalyzerAction backAnalyzer) {
        add(front);
        add(back);
        add(backSide);
        add(frontAnalyzer);
        add(backAnalyzer);
    }
}
