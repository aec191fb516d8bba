/*
 * Supplies an IdExtractionResult that the ExtractionModule makes from an IdRecognizer and a
 * LayoutSource. provide resolves the two dependencies on each call and routes them through the
 * static proxyProvide; get returns provide's value, so both entry points behave the same.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdRecognizer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.LayoutSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LayoutExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdRecognizer> idProvider;
    private final Provider<LayoutSource> sourceProvider;

    public LayoutExtractorFactory(ExtractionModule extractionModule, Provider<IdRecognizer> provider, Provider<LayoutSource> provider2) {
        this.module = extractionModule;
        this.idProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdRecognizer idRecognizer, LayoutSource layoutSource) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // provide always yields a usable extractor or fails here.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idRecognizer, layoutSource));
    }

    public static LayoutExtractorFactory create(ExtractionModule extractionModule, Provider<IdRecognizer> provider, Provider<LayoutSource> provider2) {
        return new LayoutExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // The IdRecognizer is fetched before the LayoutSource; a provider that throws stops the
        // call before the module runs.
        return proxyProvide(this.module, this.idProvider.get(), this.sourceProvider.get());
    }
}
