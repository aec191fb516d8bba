package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

/** Fills CheckParameters' members. */
public final class CheckParameters_MembersInjector {
    private CheckParameters_MembersInjector() {
    }

    public static void injectExtractionParameters(CheckParameters instance, ExtractionParameters parameters) {
        instance.extractionParameters = parameters;
    }

    public static void injectLookAndFeelParameters(CheckParameters instance, LookAndFeelParameters parameters) {
        instance.lookAndFeelParameters = parameters;
    }

    public static void injectProcessingParameters(CheckParameters instance, ProcessingParameters parameters) {
        instance.processingParameters = parameters;
    }
}
