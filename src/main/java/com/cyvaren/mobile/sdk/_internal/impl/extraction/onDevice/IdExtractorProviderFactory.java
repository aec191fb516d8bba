/*
 * Wires the on-device engine into the IdExtractorEngine interface. get() calls
 * createIdExtractor(), which resolves an OnDeviceIdExtractorEngine from the provider and hands it
 * to the static provideIdExtractor. Whether the same engine instance is shared across calls is
 * decided by that provider, not by this class.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes OnDeviceIdExtractorEngine as an IdExtractorEngine by way of
 * ExtractionModule.provideIdExtractor. Each get() repeats the module call.
 */
public final class IdExtractorProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<OnDeviceIdExtractorEngine> provider;

    public IdExtractorProviderFactory(ExtractionModule module,
            Provider<OnDeviceIdExtractorEngine> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdExtractorEngine provideIdExtractor(ExtractionModule module, OnDeviceIdExtractorEngine extractor) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null;
        // otherwise the module's result is returned as the IdExtractorEngine.
        return Preconditions.checkNotNullFromProvides(module.provideIdExtractorEngine(extractor));
    }

    public static IdExtractorProviderFactory create(ExtractionModule module,
            Provider<OnDeviceIdExtractorEngine> provider) {
        return new IdExtractorProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdExtractor();
    }

    public IdExtractorEngine createIdExtractor() {
        return provideIdExtractor(module, provider.get());
    }
}
