/*
 * Fills KtaJsonBill's injected helper field: injectMembers takes one helper from the provider and
 * assigns it through the static inject method, which writes the package-private field directly and
 * so must share its package.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;

import dagger.MembersInjector;
import javax.inject.Named;
import javax.inject.Provider;

public final class KtaJsonBill_MembersInjector implements MembersInjector<KtaJsonBill> {
    private final Provider<IJsonExactionHelper> jsonExactionHelperProvider;

    public void injectMembers(KtaJsonBill instance) {
        // Calls get() anew on each injection; whether bills share a helper depends on the
        // provider's binding.
        inject_jsonExactionHelper(instance, jsonExactionHelperProvider.get());
    }

    public KtaJsonBill_MembersInjector(Provider<IJsonExactionHelper> jsonExactionHelperProvider) {
        this.jsonExactionHelperProvider = jsonExactionHelperProvider;
    }

    public static MembersInjector<KtaJsonBill> create(Provider<IJsonExactionHelper> jsonExactionHelperProvider) {
        return new KtaJsonBill_MembersInjector(jsonExactionHelperProvider);
    }

    @Named("_bill_extract_kta_")
    public static void inject_jsonExactionHelper(KtaJsonBill instance, IJsonExactionHelper IJsonExactionHelper) {
        instance.jsonExactionHelper = IJsonExactionHelper;
    }
}
