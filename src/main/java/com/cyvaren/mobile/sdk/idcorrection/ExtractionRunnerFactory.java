/*
 * Dagger factory for ExtractionRunner: provide, and get through it, takes an extractor from the
 * provider on each call and wraps it in a new runner; the static create builds one from a given
 * extractor.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdMeta;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractionRunnerFactory implements Factory {
    private final Provider<IdMeta> extractorProvider;

    public ExtractionRunnerFactory(Provider<IdMeta> extractorProvider) {
        this.extractorProvider = extractorProvider;
    }

    public static ExtractionRunnerFactory createFactory(Provider<IdMeta> extractorProvider) {
        return new ExtractionRunnerFactory(extractorProvider);
    }

    public static ExtractionRunner create(IdMeta idMeta) {
        return new ExtractionRunner(idMeta);
    }

    @Override
    public Object get() {
        return provide();
    }

    public ExtractionRunner provide() {
        return create(this.extractorProvider.get());
    }
}
