/*
 * Exposes a BillParameters value from a provider as IParameters through
 * BillCaptureModule.getIParameters. get() reads the provider on each call and hands the value to
 * the static method, which null-checks the module's result.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIParametersFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Source of the BillParameters that the module returns as IParameters.
     */
    private final Provider<BillParameters> parametersProvider;

    /**
     * Resolves the provider and calls the module on each call, with no caching here.
     */
    @Override
    public IParameters get() {
        return getIParameters(module, parametersProvider.get());
    }

    /**
     * Only stores its arguments.
     */
    public BillCaptureModule_GetIParametersFactory(BillCaptureModule module, Provider<BillParameters> parametersProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
    }

    public static BillCaptureModule_GetIParametersFactory create(BillCaptureModule module, Provider<BillParameters> parametersProvider) {
        return new BillCaptureModule_GetIParametersFactory(module, parametersProvider);
    }

    /**
     * Static entry for callers that already hold the parameters. The module's result is returned
     * through checkNotNullFromProvides.
     */
    public static IParameters getIParameters(BillCaptureModule instance, BillParameters parameters) {
        return Preconditions.checkNotNullFromProvides(instance.getIParameters(parameters));
    }
}
