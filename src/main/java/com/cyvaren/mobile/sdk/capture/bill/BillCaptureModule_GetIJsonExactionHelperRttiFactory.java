/*
 * Maps a RttiJsonExactionHelper from a provider to an IJsonExactionHelper through
 * BillCaptureModule.getIJsonExactionHelperRtti. get() resolves the helper per call and passes it
 * to the static method, which throws a NullPointerException when the module returns null.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIJsonExactionHelperRttiFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Supplies the concrete helper passed to the module on each get().
     */
    private final Provider<RttiJsonExactionHelper> rttiHelperProvider;

    /**
     * Each call reads the provider and runs the module method again. A provider that throws stops
     * the call before the module is reached.
     */
    @Override
    public IJsonExactionHelper get() {
        return getIJsonExactionHelperRtti(module, rttiHelperProvider.get());
    }

    /**
     * Keeps the references without reading the provider.
     */
    public BillCaptureModule_GetIJsonExactionHelperRttiFactory(BillCaptureModule module, Provider<RttiJsonExactionHelper> rttiHelperProvider) {
        this.module = module;
        this.rttiHelperProvider = rttiHelperProvider;
    }

    public static BillCaptureModule_GetIJsonExactionHelperRttiFactory create(BillCaptureModule module, Provider<RttiJsonExactionHelper> rttiHelperProvider) {
        return new BillCaptureModule_GetIJsonExactionHelperRttiFactory(module, rttiHelperProvider);
    }

    /**
     * Static entry for callers that already hold the helper. The module's result is returned
     * through checkNotNullFromProvides.
     */
    public static IJsonExactionHelper getIJsonExactionHelperRtti(BillCaptureModule instance, RttiJsonExactionHelper rttiHelper) {
        return Preconditions.checkNotNullFromProvides(instance.getIJsonExactionHelperRtti(rttiHelper));
    }
}
