/*
 * Creates an IdDocument by calling ExtractionModule.provideIdDocument with the
 * BarCodeFieldExtractor that the injected provider returns. Each get() call asks the provider
 * again and repeats the module call. Nothing is resolved when the factory is built.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdDocument;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdDocumentProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<BarCodeFieldExtractor> provider;

    public IdDocumentProviderFactory(ExtractionModule module, Provider<BarCodeFieldExtractor> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdDocument provideIdDocument(ExtractionModule module, BarCodeFieldExtractor fieldExtractor) {
        // A null result from the module makes checkNotNullFromProvides throw NullPointerException,
        // so createIdDocument() and get() never return null.
        return Preconditions.checkNotNullFromProvides(module.provideIdDocument(fieldExtractor));
    }

    public static IdDocumentProviderFactory create(ExtractionModule module,
            Provider<BarCodeFieldExtractor> provider) {
        return new IdDocumentProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdDocument();
    }

    public IdDocument createIdDocument() {
        return provideIdDocument(module, provider.get());
    }
}
