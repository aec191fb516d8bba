/*
 * Yields an ExtractionEngine, not an IdExtractionResult, by passing a FieldValueCleaner to the
 * ExtractionModule's createExtractor overload for that type. get delegates to provideEngine, which
 * resolves the cleaner anew on every call and hands it to the static proxyProvide.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.engine.ExtractionEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionEngineFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<FieldValueCleaner> fieldValueCleanerProvider;

    public ExtractionEngineFactory(ExtractionModule extractionModule, Provider<FieldValueCleaner> provider) {
        this.module = extractionModule;
        this.fieldValueCleanerProvider = provider;
    }

    public static ExtractionEngine proxyProvide(ExtractionModule extractionModule, FieldValueCleaner fieldValueCleaner) {
        // The module method is chosen by the FieldValueCleaner parameter type, and a null result
        // throws NullPointerException before it reaches the graph.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(fieldValueCleaner));
    }

    public static ExtractionEngineFactory create(ExtractionModule extractionModule, Provider<FieldValueCleaner> provider) {
        return new ExtractionEngineFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provideEngine();
    }

    public ExtractionEngine provideEngine() {
        return proxyProvide(this.module, this.fieldValueCleanerProvider.get());
    }
}
