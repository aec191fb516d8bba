/*
 * Builds CheckParameters objects by calling the no-argument constructor and then setting
 * extraction, look-and-feel and processing parameters through CheckParameters_MembersInjector.
 * Each value is read from its Provider every time get() runs, so the providers' scoping decides
 * whether parameter objects are shared.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CheckParameters_Factory implements Factory {
    private final Provider<ExtractionParameters> extractionParameters;

    private final Provider<LookAndFeelParameters> lookAndFeelParameters;

    private final Provider<ProcessingParameters> processingParameters;

    public CheckParameters_Factory(Provider<ExtractionParameters> extractionParameters,
            Provider<LookAndFeelParameters> lookAndFeelParameters,
            Provider<ProcessingParameters> processingParameters) {
        this.extractionParameters = extractionParameters;
        this.lookAndFeelParameters = lookAndFeelParameters;
        this.processingParameters = processingParameters;
    }

    @Override
    public CheckParameters get() {
        // The object has none of its parameters until the three inject calls that follow have run.
        CheckParameters instance = newInstance();
        CheckParameters_MembersInjector.injectExtractionParameters(instance, extractionParameters.get());
        CheckParameters_MembersInjector.injectLookAndFeelParameters(instance, lookAndFeelParameters.get());
        CheckParameters_MembersInjector.injectProcessingParameters(instance, processingParameters.get());
        return instance;
    }

    /**
     * This only stores the providers, and none of them is read until get().
     */
    public static CheckParameters_Factory create(Provider<ExtractionParameters> extractionParameters,
            Provider<LookAndFeelParameters> lookAndFeelParameters,
            Provider<ProcessingParameters> processingParameters) {
        return new CheckParameters_Factory(extractionParameters, lookAndFeelParameters, processingParameters);
    }

    /**
     * The result has no parameters set, so callers using it directly must fill all three groups
     * themselves.
     */
    public static CheckParameters newInstance() {
        return new CheckParameters();
    }
}
