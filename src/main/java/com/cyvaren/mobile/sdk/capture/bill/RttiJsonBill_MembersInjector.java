/*
 * Sets RttiJsonBill's helper field for Dagger: injectMembers obtains a helper from the held
 * provider and passes it to the static inject method, which assigns the package-private field. Any
 * code calling injectMembers must do so before the bill uses that field.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;

import dagger.MembersInjector;
import javax.inject.Named;
import javax.inject.Provider;

public final class RttiJsonBill_MembersInjector implements MembersInjector<RttiJsonBill> {
    private final Provider<IJsonExactionHelper> jsonExactionHelperProvider;

    public void injectMembers(RttiJsonBill instance) {
        inject_jsonExactionHelper(instance, jsonExactionHelperProvider.get());
    }

    public RttiJsonBill_MembersInjector(Provider<IJsonExactionHelper> jsonExactionHelperProvider) {
        this.jsonExactionHelperProvider = jsonExactionHelperProvider;
    }

    public static MembersInjector<RttiJsonBill> create(Provider<IJsonExactionHelper> jsonExactionHelperProvider) {
        return new RttiJsonBill_MembersInjector(jsonExactionHelperProvider);
    }

    @Named("_bill_extract_rtti_")
    public static void inject_jsonExactionHelper(RttiJsonBill instance, IJsonExactionHelper IJsonExactionHelper) {
        // Plain field assignment, so a null helper would be stored as is.
        instance.jsonExactionHelper = IJsonExactionHelper;
    }
}
