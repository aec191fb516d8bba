/*
 * Resolves an IdLayout by passing an IdLayoutOverride and an IdLayout, read from two providers, to
 * ExtractionModule.provideIdLayout. Callers receive the module's return value, not the injected
 * IdLayout itself. get() repeats both lookups and the module call each time.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdLayout;
import com.cyvaren.mobile.sdk.overrides.IdLayoutOverride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdLayoutProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<IdLayoutOverride> firstProvider;

    private final Provider<IdLayout> secondProvider;

    public IdLayoutProviderFactory(ExtractionModule module, Provider<IdLayoutOverride> firstProvider,
            Provider<IdLayout> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static IdLayout provideIdLayout(ExtractionModule module, IdLayoutOverride firstDependency,
            IdLayout secondDependency) {
        // Null from the module is not passed on; checkNotNullFromProvides throws
        // NullPointerException instead.
        return Preconditions.checkNotNullFromProvides(module.provideIdLayout(firstDependency, secondDependency));
    }

    public static IdLayoutProviderFactory create(ExtractionModule module,
            Provider<IdLayoutOverride> firstProvider, Provider<IdLayout> secondProvider) {
        return new IdLayoutProviderFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createIdLayout();
    }

    public IdLayout createIdLayout() {
        // firstProvider is read before secondProvider, since Java evaluates arguments left to
        // right.
        return provideIdLayout(module, firstProvider.get(), secondProvider.get());
    }
}
