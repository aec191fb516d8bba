/*
 * Dagger factory that exposes CheckParameters under the IParameters type: get() obtains a
 * CheckParameters from the provider and returns module.getIParameters applied to it.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIParametersFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<CheckParameters> parametersProvider;

    public CheckCaptureModule_GetIParametersFactory(CheckCaptureModule module, Provider<CheckParameters> parametersProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
    }

    @Override
    public IParameters get() {
        // The provider is consulted on every call, so each get() may yield a different parameters
        // object.
        return getIParameters(this.module, this.parametersProvider.get());
    }

    public static CheckCaptureModule_GetIParametersFactory create(CheckCaptureModule module, Provider<CheckParameters> provider) {
        return new CheckCaptureModule_GetIParametersFactory(module, provider);
    }

    /**
     * A null from the module method is turned into a NullPointerException by
     * checkNotNullFromProvides.
     */
    public static IParameters getIParameters(CheckCaptureModule module, CheckParameters parameters) {
        return Preconditions.checkNotNullFromProvides(module.getIParameters(parameters));
    }
}
