/*
 * Provides an IdExtractionResult made by the ExtractionModule from a DocumentSource. provide
 * resolves the source, passes it to the static proxyProvide and returns what the module creates;
 * get simply returns provide's value, so both resolve the source again each time.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.DocumentSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<DocumentSource> sourceProvider;

    public DocumentExtractorFactory(ExtractionModule extractionModule, Provider<DocumentSource> provider) {
        this.module = extractionModule;
        this.sourceProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, DocumentSource documentSource) {
        // A null from createExtractor fails here with NullPointerException, so callers of provide
        // can rely on a non-null result.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(documentSource));
    }

    public static DocumentExtractorFactory create(ExtractionModule extractionModule, Provider<DocumentSource> provider) {
        return new DocumentExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.sourceProvider.get());
    }
}
