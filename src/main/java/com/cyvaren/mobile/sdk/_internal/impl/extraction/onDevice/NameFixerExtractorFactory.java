/*
 * Yields an IdExtractionResult built by the ExtractionModule from a NameFixer. provide fetches the
 * fixer from its provider on every call and passes it to the static proxyProvide, which calls the
 * module and rejects null; get simply delegates to provide.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idcorrection.NameFixer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NameFixerExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<NameFixer> nameFixerProvider;

    public NameFixerExtractorFactory(ExtractionModule extractionModule, Provider<NameFixer> provider) {
        this.module = extractionModule;
        this.nameFixerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, NameFixer nameFixer) {
        // The NameFixer parameter type selects the module overload; a null result is turned into a
        // NullPointerException here.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(nameFixer));
    }

    public static NameFixerExtractorFactory create(ExtractionModule extractionModule, Provider<NameFixer> provider) {
        return new NameFixerExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.nameFixerProvider.get());
    }
}
