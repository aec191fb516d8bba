/*
 * Builds an IdExtractionResult by giving an ExtractionRunner to the ExtractionModule. provide
 * resolves the runner from its provider and calls the static proxyProvide, which asks the module
 * for the extractor and checks it for null; get returns provide's value unchanged.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idcorrection.ExtractionRunner;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionRunnerExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<ExtractionRunner> runnerProvider;

    public ExtractionRunnerExtractorFactory(ExtractionModule extractionModule, Provider<ExtractionRunner> provider) {
        this.module = extractionModule;
        this.runnerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, ExtractionRunner extractionRunner) {
        // proxyProvide needs no factory instance, so it can be called with a runner that has
        // already been resolved; a null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(extractionRunner));
    }

    public static ExtractionRunnerExtractorFactory create(ExtractionModule extractionModule, Provider<ExtractionRunner> provider) {
        return new ExtractionRunnerExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.runnerProvider.get());
    }
}
