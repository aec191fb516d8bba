/*
 * Dagger factory that exposes a KtaJsonExactionHelper under the IJsonExactionHelper type: get()
 * fetches the helper from the provider and returns whatever module.getIJsonExactionHelperKta
 * produces from it.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIJsonExactionHelperKtaFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<KtaJsonExactionHelper> ktaJsonExactionHelperProvider;

    public CheckCaptureModule_GetIJsonExactionHelperKtaFactory(CheckCaptureModule module, Provider<KtaJsonExactionHelper> ktaJsonExactionHelperProvider) {
        this.module = module;
        this.ktaJsonExactionHelperProvider = ktaJsonExactionHelperProvider;
    }

    @Override
    public IJsonExactionHelper get() {
        // The provider is queried on each get(), so a new or shared helper depends entirely on how
        // that provider is scoped.
        return getIJsonExactionHelperKta(this.module, this.ktaJsonExactionHelperProvider.get());
    }

    public static CheckCaptureModule_GetIJsonExactionHelperKtaFactory create(CheckCaptureModule module, Provider<KtaJsonExactionHelper> provider) {
        return new CheckCaptureModule_GetIJsonExactionHelperKtaFactory(module, provider);
    }

    /**
     * Static so other factories can build the binding directly; checkNotNullFromProvides throws
     * NullPointerException if the module returns null.
     */
    public static IJsonExactionHelper getIJsonExactionHelperKta(CheckCaptureModule module, KtaJsonExactionHelper helper) {
        return Preconditions.checkNotNullFromProvides(module.getIJsonExactionHelperKta(helper));
    }
}
