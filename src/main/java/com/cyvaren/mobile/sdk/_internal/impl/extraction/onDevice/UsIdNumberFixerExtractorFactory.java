/*
 * Yields an IdExtractionResult that the ExtractionModule makes from a UsIdNumberFixer. provide
 * fetches the fixer from its provider and passes it to the static proxyProvide, and get returns
 * the same value; each call resolves the fixer and asks the module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idcorrection.UsIdNumberFixer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UsIdNumberFixerExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<UsIdNumberFixer> usIdFixerProvider;

    public UsIdNumberFixerExtractorFactory(ExtractionModule extractionModule, Provider<UsIdNumberFixer> provider) {
        this.module = extractionModule;
        this.usIdFixerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, UsIdNumberFixer usIdNumberFixer) {
        // The UsIdNumberFixer parameter type chooses the module overload; a null result throws
        // NullPointerException here, so provide never returns null.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(usIdNumberFixer));
    }

    public static UsIdNumberFixerExtractorFactory create(ExtractionModule extractionModule, Provider<UsIdNumberFixer> provider) {
        return new UsIdNumberFixerExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.usIdFixerProvider.get());
    }
}
