/*
 * Provides a RegionValidator through ExtractionModule.provideExtractor, which receives a
 * RegionValidatorOverride and a RegionValidator taken from two injected providers. A caller that
 * already holds both values can use the static provideExtractor and skip the providers. create()
 * and the constructor only wire the factory, and get() simply forwards to createExtractor().
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.overrides.RegionValidatorOverride;
import com.cyvaren.mobile.sdk.processing.RegionValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractorProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<RegionValidatorOverride> firstProvider;

    private final Provider<RegionValidator> secondProvider;

    public ExtractorProviderFactory(ExtractionModule module,
            Provider<RegionValidatorOverride> firstProvider, Provider<RegionValidator> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static RegionValidator provideExtractor(ExtractionModule module, RegionValidatorOverride firstDependency,
            RegionValidator secondDependency) {
        // A null return from the module becomes a NullPointerException here, so every path through
        // this class yields a non-null RegionValidator or throws.
        return Preconditions.checkNotNullFromProvides(module.provideExtractor(firstDependency, secondDependency));
    }

    public static ExtractorProviderFactory create(ExtractionModule module,
            Provider<RegionValidatorOverride> firstProvider, Provider<RegionValidator> secondProvider) {
        return new ExtractorProviderFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createExtractor();
    }

    public RegionValidator createExtractor() {
        return provideExtractor(module, firstProvider.get(), secondProvider.get());
    }
}
