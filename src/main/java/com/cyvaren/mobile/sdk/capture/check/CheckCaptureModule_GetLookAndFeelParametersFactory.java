/*
 * Dagger factory for LookAndFeelParameters whose input and output share that type: the provider's
 * instance passes through module.getLookAndFeelParameters, so callers receive the module's return
 * value rather than the provider's instance directly.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetLookAndFeelParametersFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;

    public CheckCaptureModule_GetLookAndFeelParametersFactory(CheckCaptureModule module, Provider<LookAndFeelParameters> lookAndFeelParametersProvider) {
        this.module = module;
        this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
    }

    @Override
    public LookAndFeelParameters get() {
        // The provider is consulted on every call, so each get() may pass a different instance to
        // the module.
        return getLookAndFeelParameters(this.module, this.lookAndFeelParametersProvider.get());
    }

    public static CheckCaptureModule_GetLookAndFeelParametersFactory create(CheckCaptureModule module, Provider<LookAndFeelParameters> provider) {
        return new CheckCaptureModule_GetLookAndFeelParametersFactory(module, provider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if module.getLookAndFeelParameters
     * returns null.
     */
    public static LookAndFeelParameters getLookAndFeelParameters(CheckCaptureModule module, LookAndFeelParameters parameters) {
        return Preconditions.checkNotNullFromProvides(module.getLookAndFeelParameters(parameters));
    }
}
