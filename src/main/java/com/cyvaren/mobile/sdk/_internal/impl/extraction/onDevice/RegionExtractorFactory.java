/*
 * Produces an IdExtractionResult that the ExtractionModule creates from an IdFormatter and a
 * RegionSource. provide fetches both from their providers on every call and passes them to the
 * static proxyProvide; get forwards to provide, so no result is kept between calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdFormatter;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.RegionSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RegionExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdFormatter> formatterProvider;
    private final Provider<RegionSource> sourceProvider;

    public RegionExtractorFactory(ExtractionModule extractionModule, Provider<IdFormatter> provider, Provider<RegionSource> provider2) {
        this.module = extractionModule;
        this.formatterProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdFormatter idFormatter, RegionSource regionSource) {
        // A null from the two-argument createExtractor makes checkNotNullFromProvides throw
        // NullPointerException, so callers never receive null.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idFormatter, regionSource));
    }

    public static RegionExtractorFactory create(ExtractionModule extractionModule, Provider<IdFormatter> provider, Provider<RegionSource> provider2) {
        return new RegionExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // The formatter is resolved before the region source, left to right; if the formatter
        // provider throws, the region source is never requested.
        return proxyProvide(this.module, this.formatterProvider.get(), this.sourceProvider.get());
    }
}
