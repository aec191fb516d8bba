/*
 * Exposes a KtaBillExtractor from a provider as an IExtractionServer through
 * BillCaptureModule.getIExtractionServerKta. get() reads the provider each time and delegates to
 * the static method, which throws when the module returns null.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIExtractionServerKtaFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Supplies the extractor that the module turns into the IExtractionServer.
     */
    private final Provider<KtaBillExtractor> ktaExtractorProvider;

    /**
     * Reads the provider again on each call, so whether callers share one server depends on that
     * provider's scope.
     */
    @Override
    public IExtractionServer get() {
        return getIExtractionServerKta(module, ktaExtractorProvider.get());
    }

    /**
     * Stores both references without reading the provider.
     */
    public BillCaptureModule_GetIExtractionServerKtaFactory(BillCaptureModule module, Provider<KtaBillExtractor> ktaExtractorProvider) {
        this.module = module;
        this.ktaExtractorProvider = ktaExtractorProvider;
    }

    public static BillCaptureModule_GetIExtractionServerKtaFactory create(BillCaptureModule module, Provider<KtaBillExtractor> ktaExtractorProvider) {
        return new BillCaptureModule_GetIExtractionServerKtaFactory(module, ktaExtractorProvider);
    }

    /**
     * Static entry for callers that already hold an extractor. The module's result is returned
     * through checkNotNullFromProvides.
     */
    public static IExtractionServer getIExtractionServerKta(BillCaptureModule instance, KtaBillExtractor ktaExtractor) {
        return Preconditions.checkNotNullFromProvides(instance.getIExtractionServerKta(ktaExtractor));
    }
}
