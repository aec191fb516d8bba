/*
 * Dagger factory for the Rtti ICheckExtractionServer binding: get() takes a RttiCheckExtractor
 * from the provider and hands it, with the stored module, to the static getIExtractionServerRtti.
 */
package com.cyvaren.mobile.sdk.capture.check;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIExtractionServerRttiFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<RttiCheckExtractor> rttiExtractorProvider;

    public CheckCaptureModule_GetIExtractionServerRttiFactory(CheckCaptureModule module, Provider<RttiCheckExtractor> rttiExtractorProvider) {
        this.module = module;
        this.rttiExtractorProvider = rttiExtractorProvider;
    }

    @Override
    public ICheckExtractionServer get() {
        // Each call asks the provider again, so the extractor's lifetime is set by the provider,
        // not by this factory.
        return getIExtractionServerRtti(this.module, this.rttiExtractorProvider.get());
    }

    public static CheckCaptureModule_GetIExtractionServerRttiFactory create(CheckCaptureModule module, Provider<RttiCheckExtractor> provider) {
        return new CheckCaptureModule_GetIExtractionServerRttiFactory(module, provider);
    }

    /**
     * A null from module.getIExtractionServerRtti makes checkNotNullFromProvides throw
     * NullPointerException, so callers never receive null.
     */
    public static ICheckExtractionServer getIExtractionServerRtti(CheckCaptureModule module, RttiCheckExtractor extractor) {
        return Preconditions.checkNotNullFromProvides(module.getIExtractionServerRtti(extractor));
    }
}
