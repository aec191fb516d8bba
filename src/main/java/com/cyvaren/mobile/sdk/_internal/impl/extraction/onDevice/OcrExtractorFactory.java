/*
 * Builds an IdExtractionResult from an IdExtractorEngine and an OcrSource through the
 * ExtractionModule. provide resolves both providers and passes the values to the static
 * proxyProvide, and get returns that same result; each call asks the module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.OcrSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OcrExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdExtractorEngine> idProvider;
    private final Provider<OcrSource> sourceProvider;

    public OcrExtractorFactory(ExtractionModule extractionModule, Provider<IdExtractorEngine> provider, Provider<OcrSource> provider2) {
        this.module = extractionModule;
        this.idProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdExtractorEngine idExtractorEngine, OcrSource ocrSource) {
        // The overload taking IdExtractorEngine and OcrSource is chosen by parameter types; a null
        // return throws NullPointerException instead of being handed on.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idExtractorEngine, ocrSource));
    }

    public static OcrExtractorFactory create(ExtractionModule extractionModule, Provider<IdExtractorEngine> provider, Provider<OcrSource> provider2) {
        return new OcrExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // Java evaluates arguments left to right, so the engine is obtained before the OCR source,
        // and a failure in either provider leaves the module uncalled.
        return proxyProvide(this.module, this.idProvider.get(), this.sourceProvider.get());
    }
}
