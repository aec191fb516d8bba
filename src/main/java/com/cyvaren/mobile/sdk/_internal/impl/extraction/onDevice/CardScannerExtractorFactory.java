/*
 * Produces an IdExtractionResult from a CardScanner through the ExtractionModule. get forwards to
 * provide, which resolves the scanner and passes it with the module to the static proxyProvide,
 * where the module builds the extractor and its result is checked for null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.card.CardScanner;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CardScannerExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<CardScanner> scannerProvider;

    public CardScannerExtractorFactory(ExtractionModule extractionModule, Provider<CardScanner> provider) {
        this.module = extractionModule;
        this.scannerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, CardScanner cardScanner) {
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(cardScanner));
    }

    /**
     * create only wraps the constructor and stores the provider without resolving it, so no
     * CardScanner is requested until provide runs.
     */
    public static CardScannerExtractorFactory create(ExtractionModule extractionModule, Provider<CardScanner> provider) {
        return new CardScannerExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.scannerProvider.get());
    }
}
