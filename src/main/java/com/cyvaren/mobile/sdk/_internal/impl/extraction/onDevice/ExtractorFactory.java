/*
 * Creates a new IdExtractor on each get from an ExtractionObserver and an IdParser, each taken
 * from its provider at call time. newInstance builds one directly from instances the caller
 * already holds, and no null checks happen in this factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionObserver;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdParser;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractorFactory implements Factory {

    /**
     * Holds the ExtractionObserver provider passed in as factoryProvider; it supplies the first
     * constructor argument of IdExtractor.
     */
    private final Provider<ExtractionObserver> extractorProvider;
    private final Provider<IdParser> idParserProvider;

    public ExtractorFactory(Provider<ExtractionObserver> factoryProvider, Provider<IdParser> idParserProvider) {
        this.extractorProvider = factoryProvider;
        this.idParserProvider = idParserProvider;
    }

    @Override
    public Object get() {
        return getExtractor();
    }

    public IdExtractor getExtractor() {
        return newInstance(extractorProvider.get(), idParserProvider.get());
    }

    public static IdExtractor newInstance(ExtractionObserver factory, IdParser parser) {
        return new IdExtractor(factory, parser);
    }

    public static ExtractorFactory create(Provider<ExtractionObserver> factoryProvider, Provider<IdParser> idParserProvider) {
        return new ExtractorFactory(factoryProvider, idParserProvider);
    }
}
