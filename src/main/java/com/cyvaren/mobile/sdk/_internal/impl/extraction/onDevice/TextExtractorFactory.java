/*
 * Builds an IdExtractionResult from an IdExtractorEngine and a TextSource by way of the
 * ExtractionModule. get delegates to provide, which resolves both providers on every call and
 * hands the values to the static proxyProvide, where the module creates the extractor and a null
 * result is rejected.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.TextSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TextExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdExtractorEngine> idProvider;
    private final Provider<TextSource> sourceProvider;

    public TextExtractorFactory(ExtractionModule extractionModule, Provider<IdExtractorEngine> provider, Provider<TextSource> provider2) {
        this.module = extractionModule;
        this.idProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdExtractorEngine idExtractorEngine, TextSource textSource) {
        // The overload for IdExtractorEngine and TextSource is picked by parameter types; a null
        // return becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idExtractorEngine, textSource));
    }

    public static TextExtractorFactory create(ExtractionModule extractionModule, Provider<IdExtractorEngine> provider, Provider<TextSource> provider2) {
        return new TextExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // The engine is obtained before the text source because arguments are evaluated left to
        // right; a provider that throws stops the call before the module is reached.
        return proxyProvide(this.module, this.idProvider.get(), this.sourceProvider.get());
    }
}
