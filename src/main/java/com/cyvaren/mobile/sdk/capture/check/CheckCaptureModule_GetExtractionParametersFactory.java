/*
 * Lets Dagger obtain ExtractionParameters through CheckCaptureModule: get() reads an
 * ExtractionParameters value from the provider and hands it to the module's
 * getExtractionParameters, and the static helper rejects a null result from that module method.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetExtractionParametersFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<ExtractionParameters> extractionParametersProvider;

    @Override
    public ExtractionParameters get() {
        // The input parameters are fetched from the provider on each call, so the module sees the
        // current binding every time.
        return getExtractionParameters(module, extractionParametersProvider.get());
    }

    public CheckCaptureModule_GetExtractionParametersFactory(CheckCaptureModule module, Provider<ExtractionParameters> extractionParametersProvider) {
        this.module = module;
        this.extractionParametersProvider = extractionParametersProvider;
    }

    public static CheckCaptureModule_GetExtractionParametersFactory create(CheckCaptureModule module, Provider<ExtractionParameters> extractionParametersProvider) {
        return new CheckCaptureModule_GetExtractionParametersFactory(module, extractionParametersProvider);
    }

    public static ExtractionParameters getExtractionParameters(CheckCaptureModule instance, ExtractionParameters parameters) {
        // checkNotNullFromProvides throws NullPointerException when the module method returns
        // null, so a null never reaches dependents.
        return Preconditions.checkNotNullFromProvides(instance.getExtractionParameters(parameters));
    }
}
