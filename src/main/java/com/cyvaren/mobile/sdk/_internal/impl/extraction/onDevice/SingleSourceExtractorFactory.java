/*
 * Supplies an IdExtractionResult made by the ExtractionModule from a single BitmapSource. provide
 * resolves the source and passes it to the static proxyProvide, which calls the module and checks
 * the result; get returns provide's value.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.BitmapSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SingleSourceExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<BitmapSource> sourceProvider;

    public SingleSourceExtractorFactory(ExtractionModule extractionModule, Provider<BitmapSource> provider) {
        this.module = extractionModule;
        this.sourceProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, BitmapSource bitmapSource) {
        // The BitmapSource parameter type selects the module overload, and a null result throws
        // NullPointerException here rather than entering the graph.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(bitmapSource));
    }

    public static SingleSourceExtractorFactory create(ExtractionModule extractionModule, Provider<BitmapSource> provider) {
        return new SingleSourceExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // The provider is asked on each call, so every provide builds a new extractor request.
        return proxyProvide(this.module, this.sourceProvider.get());
    }
}
