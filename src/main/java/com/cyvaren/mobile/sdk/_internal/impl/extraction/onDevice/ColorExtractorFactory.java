/*
 * Builds an IdExtractionResult from an IdRecognizer and a ColorSource through the
 * ExtractionModule's two-argument createExtractor overload. provide resolves both providers on
 * each call and passes the values to the static proxyProvide; get reaches the same code through
 * provide.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdRecognizer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.ColorSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ColorExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdRecognizer> idProvider;
    private final Provider<ColorSource> sourceProvider;

    public ColorExtractorFactory(ExtractionModule extractionModule, Provider<IdRecognizer> provider, Provider<ColorSource> provider2) {
        this.module = extractionModule;
        this.idProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdRecognizer idRecognizer, ColorSource colorSource) {
        // A null extractor from the module throws NullPointerException here instead of being
        // returned.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idRecognizer, colorSource));
    }

    public static ColorExtractorFactory create(ExtractionModule extractionModule, Provider<IdRecognizer> provider, Provider<ColorSource> provider2) {
        return new ColorExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // Java evaluates arguments left to right, so the IdRecognizer is obtained before the
        // ColorSource; if either provider throws, the module is never called.
        return proxyProvide(this.module, this.idProvider.get(), this.sourceProvider.get());
    }
}
