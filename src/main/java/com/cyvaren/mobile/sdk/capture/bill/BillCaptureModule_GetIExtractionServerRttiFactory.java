package com.cyvaren.mobile.sdk.capture.bill;

import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import javax.inject.Provider;

/**
 * Supplies the IExtractionServer that BillCaptureModule.getIExtractionServerRtti builds from an
 * RttiBillExtractor.
 */
public final class BillCaptureModule_GetIExtractionServerRttiFactory implements f {

    private final BillCaptureModule module;
    private final Provider<RttiBillExtractor> rttiExtractorProvider;

    /**
     * Asks the provider on every call, so whether the extractor is shared depends on that
     * provider.
     */
    @Override
    public IExtractionServer get() {
        return getIExtractionServerRtti(module, rttiExtractorProvider.get());
    }

    public BillCaptureModule_GetIExtractionServerRttiFactory(BillCaptureModule module, Provider<RttiBillExtractor> rttiExtractorProvider) {
        this.module = module;
        this.rttiExtractorProvider = rttiExtractorProvider;
    }

    public static BillCaptureModule_GetIExtractionServerRttiFactory create(BillCaptureModule module, Provider<RttiBillExtractor> rttiExtractorProvider) {
        return new BillCaptureModule_GetIExtractionServerRttiFactory(module, rttiExtractorProvider);
    }

    /**
     * Static entry for callers that already hold an extractor. The module's result is returned
     * through e.d.
     */
    public static IExtractionServer getIExtractionServerRtti(BillCaptureModule instance, RttiBillExtractor rttiExtractor) {
        return e.d(instance.getIExtractionServerRtti(rttiExtractor));
    }
}
