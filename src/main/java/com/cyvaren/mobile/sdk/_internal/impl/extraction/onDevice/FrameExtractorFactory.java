/*
 * Produces an IdExtractionResult from an IdValidator and a FrameSource through the
 * ExtractionModule's two-argument createExtractor overload. provide resolves both providers and
 * passes them to the static proxyProvide, and get returns the same value. No result is stored, so
 * each call builds anew.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.FrameSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FrameExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdValidator> idProvider;
    private final Provider<FrameSource> sourceProvider;

    public FrameExtractorFactory(ExtractionModule extractionModule, Provider<IdValidator> provider, Provider<FrameSource> provider2) {
        this.module = extractionModule;
        this.idProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdValidator idValidator, FrameSource frameSource) {
        // A null extractor from the module becomes a NullPointerException here instead of reaching
        // the caller.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idValidator, frameSource));
    }

    public static FrameExtractorFactory create(ExtractionModule extractionModule, Provider<IdValidator> provider, Provider<FrameSource> provider2) {
        return new FrameExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // The validator is resolved before the frame source because Java evaluates arguments left
        // to right; if the first provider throws, the second is never asked.
        return proxyProvide(this.module, this.idProvider.get(), this.sourceProvider.get());
    }
}
