/*
 * Dagger factory for the Kta ICheckExtractionServer binding: get() takes a KtaCheckExtractor from
 * the provider and passes it, with the stored module, to the static getIExtractionServerKta, which
 * returns the module's result.
 */
package com.cyvaren.mobile.sdk.capture.check;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIExtractionServerKtaFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<KtaCheckExtractor> ktaExtractorProvider;

    public CheckCaptureModule_GetIExtractionServerKtaFactory(CheckCaptureModule module, Provider<KtaCheckExtractor> ktaExtractorProvider) {
        this.module = module;
        this.ktaExtractorProvider = ktaExtractorProvider;
    }

    @Override
    public ICheckExtractionServer get() {
        return getIExtractionServerKta(this.module, this.ktaExtractorProvider.get());
    }

    public static CheckCaptureModule_GetIExtractionServerKtaFactory create(CheckCaptureModule module, Provider<KtaCheckExtractor> provider) {
        return new CheckCaptureModule_GetIExtractionServerKtaFactory(module, provider);
    }

    /**
     * This can be called without a factory instance; checkNotNullFromProvides turns a null from
     * module.getIExtractionServerKta into a NullPointerException rather than returning it.
     */
    public static ICheckExtractionServer getIExtractionServerKta(CheckCaptureModule module, KtaCheckExtractor extractor) {
        return Preconditions.checkNotNullFromProvides(module.getIExtractionServerKta(extractor));
    }
}
