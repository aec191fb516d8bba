/*
 * Dagger factory for ProcessingParameters whose input and output share that type: the provider's
 * instance passes through module.getProcessingParameters, so callers receive the module's return
 * value rather than the provider's instance directly.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetProcessingParametersFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<ProcessingParameters> processingParametersProvider;

    public CheckCaptureModule_GetProcessingParametersFactory(CheckCaptureModule module, Provider<ProcessingParameters> processingParametersProvider) {
        this.module = module;
        this.processingParametersProvider = processingParametersProvider;
    }

    @Override
    public ProcessingParameters get() {
        // The provider is consulted on every call, so each get() may pass a different instance to
        // the module.
        return getProcessingParameters(this.module, this.processingParametersProvider.get());
    }

    public static CheckCaptureModule_GetProcessingParametersFactory create(CheckCaptureModule module, Provider<ProcessingParameters> provider) {
        return new CheckCaptureModule_GetProcessingParametersFactory(module, provider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if module.getProcessingParameters
     * returns null.
     */
    public static ProcessingParameters getProcessingParameters(CheckCaptureModule module, ProcessingParameters parameters) {
        return Preconditions.checkNotNullFromProvides(module.getProcessingParameters(parameters));
    }
}
