/*
 * Dagger factory that exposes a RttiJsonExactionHelper under the IJsonExactionHelper type: get()
 * fetches the helper from the provider and returns whatever module.getIJsonExactionHelperRtti
 * produces from it.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIJsonExactionHelperRttiFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<RttiJsonExactionHelper> rttiJsonExactionHelperProvider;

    public CheckCaptureModule_GetIJsonExactionHelperRttiFactory(CheckCaptureModule module, Provider<RttiJsonExactionHelper> rttiJsonExactionHelperProvider) {
        this.module = module;
        this.rttiJsonExactionHelperProvider = rttiJsonExactionHelperProvider;
    }

    @Override
    public IJsonExactionHelper get() {
        // The provider is queried on each get(), so whether the helper is reused depends entirely
        // on how that provider is scoped.
        return getIJsonExactionHelperRtti(this.module, this.rttiJsonExactionHelperProvider.get());
    }

    public static CheckCaptureModule_GetIJsonExactionHelperRttiFactory create(CheckCaptureModule module, Provider<RttiJsonExactionHelper> provider) {
        return new CheckCaptureModule_GetIJsonExactionHelperRttiFactory(module, provider);
    }

    /**
     * Static so other factories can build the binding directly; checkNotNullFromProvides throws
     * NullPointerException if the module returns null.
     */
    public static IJsonExactionHelper getIJsonExactionHelperRtti(CheckCaptureModule module, RttiJsonExactionHelper helper) {
        return Preconditions.checkNotNullFromProvides(module.getIJsonExactionHelperRtti(helper));
    }
}
