/*
 * Builds an IdExtractionResult from an IdRecognizer and an ImageSource by way of the
 * ExtractionModule. get forwards to provide, which fetches both values from their providers and
 * hands them to the static proxyProvide, where the module creates the extractor and the result is
 * checked for null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdRecognizer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.ImageSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<IdRecognizer> idProvider;
    private final Provider<ImageSource> sourceProvider;

    public IdExtractorFactory(ExtractionModule extractionModule, Provider<IdRecognizer> provider, Provider<ImageSource> provider2) {
        this.module = extractionModule;
        this.idProvider = provider;
        this.sourceProvider = provider2;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, IdRecognizer idRecognizer, ImageSource imageSource) {
        // The two-argument createExtractor overload is chosen by the IdRecognizer and ImageSource
        // types; a null return throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(idRecognizer, imageSource));
    }

    public static IdExtractorFactory create(ExtractionModule extractionModule, Provider<IdRecognizer> provider, Provider<ImageSource> provider2) {
        return new IdExtractorFactory(extractionModule, provider, provider2);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // Both providers are asked on every call, left to right, so nothing from an earlier call
        // is reused.
        return proxyProvide(this.module, this.idProvider.get(), this.sourceProvider.get());
    }
}
