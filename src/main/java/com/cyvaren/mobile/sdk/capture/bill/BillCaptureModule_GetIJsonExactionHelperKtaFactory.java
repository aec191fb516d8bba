/*
 * Maps a KtaJsonExactionHelper from a provider to an IJsonExactionHelper through
 * BillCaptureModule.getIJsonExactionHelperKta. get() resolves the concrete helper on every call
 * and hands it to the static method, which fails if the module returns null.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIJsonExactionHelperKtaFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Provides the concrete helper that the module returns under the IJsonExactionHelper
     * interface.
     */
    private final Provider<KtaJsonExactionHelper> ktaHelperProvider;

    /**
     * Reads the provider each time; reuse of one helper object depends on that provider's scoping.
     */
    @Override
    public IJsonExactionHelper get() {
        return getIJsonExactionHelperKta(module, ktaHelperProvider.get());
    }

    /**
     * Stores the module and the provider; neither is called here.
     */
    public BillCaptureModule_GetIJsonExactionHelperKtaFactory(BillCaptureModule module, Provider<KtaJsonExactionHelper> ktaHelperProvider) {
        this.module = module;
        this.ktaHelperProvider = ktaHelperProvider;
    }

    public static BillCaptureModule_GetIJsonExactionHelperKtaFactory create(BillCaptureModule module, Provider<KtaJsonExactionHelper> ktaHelperProvider) {
        return new BillCaptureModule_GetIJsonExactionHelperKtaFactory(module, ktaHelperProvider);
    }

    /**
     * Static entry for callers that already hold the helper. The module's result is returned
     * through checkNotNullFromProvides.
     */
    public static IJsonExactionHelper getIJsonExactionHelperKta(BillCaptureModule instance, KtaJsonExactionHelper ktaHelper) {
        return Preconditions.checkNotNullFromProvides(instance.getIJsonExactionHelperKta(ktaHelper));
    }
}
