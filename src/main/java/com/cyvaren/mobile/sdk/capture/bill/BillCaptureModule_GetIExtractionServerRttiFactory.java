/*
 * Exposes a RttiBillExtractor from a provider as an IExtractionServer through
 * BillCaptureModule.getIExtractionServerRtti. Each get() resolves the extractor and passes it to
 * the static method, which rejects a null result from the module.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIExtractionServerRttiFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Source of the extractor handed to the module on every get().
     */
    private final Provider<RttiBillExtractor> rttiExtractorProvider;

    /**
     * Reads the provider and calls the module on every call. If the provider throws, the module is
     * not invoked.
     */
    @Override
    public IExtractionServer get() {
        return getIExtractionServerRtti(module, rttiExtractorProvider.get());
    }

    /**
     * Keeps references only, so the extractor is not created until the first get().
     */
    public BillCaptureModule_GetIExtractionServerRttiFactory(BillCaptureModule module, Provider<RttiBillExtractor> rttiExtractorProvider) {
        this.module = module;
        this.rttiExtractorProvider = rttiExtractorProvider;
    }

    public static BillCaptureModule_GetIExtractionServerRttiFactory create(BillCaptureModule module, Provider<RttiBillExtractor> rttiExtractorProvider) {
        return new BillCaptureModule_GetIExtractionServerRttiFactory(module, rttiExtractorProvider);
    }

    /**
     * Static entry for callers that already hold an extractor. The module's result is returned
     * through checkNotNullFromProvides.
     */
    public static IExtractionServer getIExtractionServerRtti(BillCaptureModule instance, RttiBillExtractor rttiExtractor) {
        return Preconditions.checkNotNullFromProvides(instance.getIExtractionServerRtti(rttiExtractor));
    }
}
