/*
 * Provides an IdSession by resolving an IdSessionOverride and an IdSession from two providers and
 * giving both to ExtractionModule.provideIdSession. Callers receive the module's return value, not
 * necessarily the injected IdSession. No result is kept between get() calls, so each call resolves
 * both inputs again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdSession;
import com.cyvaren.mobile.sdk.overrides.IdSessionOverride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdSessionProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<IdSessionOverride> firstProvider;

    private final Provider<IdSession> secondProvider;

    public IdSessionProviderFactory(ExtractionModule module, Provider<IdSessionOverride> firstProvider,
            Provider<IdSession> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static IdSession provideIdSession(ExtractionModule module, IdSessionOverride firstDependency,
            IdSession secondDependency) {
        // A null from the module causes checkNotNullFromProvides to throw NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideIdSession(firstDependency, secondDependency));
    }

    public static IdSessionProviderFactory create(ExtractionModule module,
            Provider<IdSessionOverride> firstProvider, Provider<IdSession> secondProvider) {
        return new IdSessionProviderFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createIdSession();
    }

    public IdSession createIdSession() {
        // firstProvider is resolved before secondProvider because Java evaluates arguments left to
        // right.
        return provideIdSession(module, firstProvider.get(), secondProvider.get());
    }
}
