/*
 * Dagger factory for NameFixer: each provide call, which get delegates to, obtains a finder from
 * the provider and passes it to the static create, which constructs a new NameFixer.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NameFixerFactory implements Factory {
    private final Provider<FieldFinder> extractorProvider;

    public NameFixerFactory(Provider<FieldFinder> extractorProvider) {
        this.extractorProvider = extractorProvider;
    }

    public static NameFixerFactory createFactory(Provider<FieldFinder> extractorProvider) {
        return new NameFixerFactory(extractorProvider);
    }

    public static NameFixer create(FieldFinder finder) {
        return new NameFixer(finder);
    }

    @Override
    public Object get() {
        return provide();
    }

    public NameFixer provide() {
        return create(this.extractorProvider.get());
    }
}
