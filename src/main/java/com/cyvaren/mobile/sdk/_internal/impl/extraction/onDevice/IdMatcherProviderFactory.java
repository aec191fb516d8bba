package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdMatcher;

import javax.inject.Provider;

/**
 * Exposes OnDeviceIdMatcher as an IdMatcher through ExtractionModule.provideIdMatcher. Nothing is
 * cached between get() calls.
 */
public final class IdMatcherProviderFactory implements com.raltevo.android.vhbuildertools.z9.f {
    private final ExtractionModule module;

    private final Provider<OnDeviceIdMatcher> provider;

    public IdMatcherProviderFactory(ExtractionModule module, Provider<OnDeviceIdMatcher> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdMatcher provideIdMatcher(ExtractionModule module, OnDeviceIdMatcher matcherInput) {
        return com.raltevo.android.vhbuildertools.z9.e.d(module.provideIdMatcher(matcherInput));
    }

    public static IdMatcherProviderFactory create(ExtractionModule module, Provider<OnDeviceIdMatcher> provider) {
        return new IdMatcherProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdMatcher();
    }

    public IdMatcher createIdMatcher() {
        // The matcher input is resolved on every call.
        return provideIdMatcher(module, provider.get());
    }
}
