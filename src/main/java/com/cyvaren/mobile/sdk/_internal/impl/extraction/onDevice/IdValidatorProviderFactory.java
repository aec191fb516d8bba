/*
 * Supplies an IdValidator that ExtractionModule.provideIdValidator builds from a FieldMatchScorer
 * taken from the injected provider. The factory stores only the module and the provider, so each
 * get() resolves a scorer and calls the module anew.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdValidatorProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<FieldMatchScorer> provider;

    public IdValidatorProviderFactory(ExtractionModule module, Provider<FieldMatchScorer> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdValidator provideIdValidator(ExtractionModule module, FieldMatchScorer scorer) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null rather
        // than an IdValidator.
        return Preconditions.checkNotNullFromProvides(module.provideIdValidator(scorer));
    }

    public static IdValidatorProviderFactory create(ExtractionModule module,
            Provider<FieldMatchScorer> provider) {
        return new IdValidatorProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdValidator();
    }

    public IdValidator createIdValidator() {
        return provideIdValidator(module, provider.get());
    }
}
