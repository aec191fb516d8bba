/*
 * Dagger factory for UsIdNumberFixer: provide, reached through get, fetches a finder from the
 * provider on each call and builds a new fixer with the static createFixer; here the static create
 * returns the factory itself, not a fixer.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UsIdNumberFixerFactory implements Factory {
    private final Provider<FieldFinder> extractorProvider;

    public UsIdNumberFixerFactory(Provider<FieldFinder> extractorProvider2) {
        this.extractorProvider = extractorProvider2;
    }

    @Override
    public Object get() {
        return provide();
    }

    public UsIdNumberFixer provide() {
        return createFixer(this.extractorProvider.get());
    }

    public static UsIdNumberFixerFactory create(Provider<FieldFinder> extractorProvider2) {
        return new UsIdNumberFixerFactory(extractorProvider2);
    }

    public static UsIdNumberFixer createFixer(FieldFinder extractor) {
        return new UsIdNumberFixer(extractor);
    }
}
