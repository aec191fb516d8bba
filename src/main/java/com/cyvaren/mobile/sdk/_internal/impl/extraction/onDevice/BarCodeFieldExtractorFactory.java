/*
 * Builds a new BarCodeFieldExtractor on every get, pulling the reader, parser and decoder from
 * their providers at call time. The static newInstance lets code that already holds the
 * dependencies construct the extractor directly, and create only wraps the three providers in a
 * factory. Nothing is null-checked here; null dependencies are rejected by the extractor's own
 * constructor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.Base64Decoder;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeParser;
import com.cyvaren.mobile.sdk.barcode.BarCodeReader;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BarCodeFieldExtractorFactory implements Factory {
    private final Provider<BarCodeReader> readerProvider;
    private final Provider<BarCodeParser> parserProvider;
    private final Provider<Base64Decoder> decoderProvider;

    public BarCodeFieldExtractorFactory(
        Provider<BarCodeReader> readerProvider,
        Provider<BarCodeParser> parserProvider,
        Provider<Base64Decoder> decoderProvider) {
        this.readerProvider = readerProvider;
        this.parserProvider = parserProvider;
        this.decoderProvider = decoderProvider;
    }

    @Override
    public Object get() {
        return getBarCodeFieldExtractor();
    }

    /**
     * Each call resolves all three providers again, so whether extractors share dependencies
     * depends on how those providers are scoped.
     */
    public BarCodeFieldExtractor getBarCodeFieldExtractor() {
        return newInstance(readerProvider.get(), parserProvider.get(), decoderProvider.get());
    }

    public static BarCodeFieldExtractor newInstance(
        BarCodeReader reader, BarCodeParser parser, Base64Decoder base64Decoder) {
        return new BarCodeFieldExtractor(reader, parser, base64Decoder);
    }

    public static BarCodeFieldExtractorFactory create(
        Provider<BarCodeReader> readerProvider,
        Provider<BarCodeParser> parserProvider,
        Provider<Base64Decoder> decoderProvider) {
        return new BarCodeFieldExtractorFactory(readerProvider, parserProvider, decoderProvider);
    }
}
