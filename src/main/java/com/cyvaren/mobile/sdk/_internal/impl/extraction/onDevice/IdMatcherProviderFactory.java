/*
 * Exposes an OnDeviceIdMatcher, resolved through the injected provider, as the IdMatcher binding
 * by way of ExtractionModule.provideIdMatcher. Each get() resolves the matcher again and calls the
 * module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdMatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdMatcherProviderFactory implements Factory {
    private final ExtractionModule module;

    /**
     * Read on each get(), not when the factory is built.
     */
    private final Provider<OnDeviceIdMatcher> provider;

    public IdMatcherProviderFactory(ExtractionModule module, Provider<OnDeviceIdMatcher> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdMatcher provideIdMatcher(ExtractionModule module, OnDeviceIdMatcher matcherInput) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // createIdMatcher() never yields null.
        return Preconditions.checkNotNullFromProvides(module.provideIdMatcher(matcherInput));
    }

    public static IdMatcherProviderFactory create(ExtractionModule module, Provider<OnDeviceIdMatcher> provider) {
        return new IdMatcherProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdMatcher();
    }

    public IdMatcher createIdMatcher() {
        return provideIdMatcher(module, provider.get());
    }
}
