/*
 * Dagger factory for FieldExtractionAction: each provide call, and get through it, fetches an
 * IdExtractorEngine and a callback from their providers and builds a new action, while
 * createInstance builds one from instances given directly. In both the constructor and newFactory
 * the first provider supplies the engine and the second supplies the callback.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;

public final class FieldExtractionActionFactory implements Factory {
    private final Provider<IdExtractorEngine> extractorProvider;
    private final Provider<FieldExtractionAction.FieldExtractionCallback> callbackProvider;

    public FieldExtractionActionFactory(Provider<IdExtractorEngine> provider, Provider<FieldExtractionAction.FieldExtractionCallback> provider2) {
        this.extractorProvider = provider;
        this.callbackProvider = provider2;
    }

    public static FieldExtractionAction createInstance(IdExtractorEngine extractor, FieldExtractionAction.FieldExtractionCallback fieldExtractionCallback) {
        return new FieldExtractionAction(extractor, fieldExtractionCallback);
    }

    public static FieldExtractionActionFactory newFactory(Provider<IdExtractorEngine> provider, Provider<FieldExtractionAction.FieldExtractionCallback> provider2) {
        return new FieldExtractionActionFactory(provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public FieldExtractionAction provide() {
        // Both providers are queried again on every call, so each action gets the values they
        // return at that moment.
        return createInstance(this.extractorProvider.get(), this.callbackProvider.get());
    }
}
