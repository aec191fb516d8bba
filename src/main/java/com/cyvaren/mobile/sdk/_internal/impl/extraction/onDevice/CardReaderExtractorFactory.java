/*
 * Supplies the dependency graph with an IdExtractionResult that the ExtractionModule makes from a
 * CardReader. provide fetches the reader from its provider and hands it to the static
 * proxyProvide, and get returns the same value through provide.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.card.CardReader;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CardReaderExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<CardReader> readerProvider;

    public CardReaderExtractorFactory(ExtractionModule extractionModule, Provider<CardReader> provider) {
        this.module = extractionModule;
        this.readerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, CardReader cardReader) {
        // checkNotNullFromProvides turns a null from createExtractor into a NullPointerException,
        // so provide never hands a null extractor onward.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(cardReader));
    }

    public static CardReaderExtractorFactory create(ExtractionModule extractionModule, Provider<CardReader> provider) {
        return new CardReaderExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // The provider is asked again on each call, so repeated provide calls ask the module for a
        // new extractor each time.
        return proxyProvide(this.module, this.readerProvider.get());
    }
}
