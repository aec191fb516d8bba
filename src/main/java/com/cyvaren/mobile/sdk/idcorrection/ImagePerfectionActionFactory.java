/*
 * Dagger factory for ImagePerfectionAction: provide, and get through it, fetch a callback, an
 * IdNormalizer and a BitmapConverter from their providers and build a new action on each call,
 * while the static create builds one from instances given directly. The order is callback,
 * normalizer, converter in the constructor, newFactory and create alike, which matches the
 * action's constructor.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.BitmapConverter;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;

public final class ImagePerfectionActionFactory implements Factory {
    private final Provider<ImagePerfectionAction.ImagePerfectionCallback> provider;
    private final Provider<IdNormalizer> imageProcessorProvider;
    private final Provider<BitmapConverter> bitmapConverterProvider;

    public ImagePerfectionActionFactory(Provider<ImagePerfectionAction.ImagePerfectionCallback> provider, Provider<IdNormalizer> provider2, Provider<BitmapConverter> provider3) {
        this.provider = provider;
        this.imageProcessorProvider = provider2;
        this.bitmapConverterProvider = provider3;
    }

    public static ImagePerfectionAction create(ImagePerfectionAction.ImagePerfectionCallback imagePerfectionCallback, IdNormalizer normalizer, BitmapConverter converter) {
        return new ImagePerfectionAction(imagePerfectionCallback, normalizer, converter);
    }

    public static ImagePerfectionActionFactory newFactory(Provider<ImagePerfectionAction.ImagePerfectionCallback> provider, Provider<IdNormalizer> provider2, Provider<BitmapConverter> provider3) {
        return new ImagePerfectionActionFactory(provider, provider2, provider3);
    }

    @Override
    public Object get() {
        return provide();
    }

    public ImagePerfectionAction provide() {
        // Each call fetches fresh values from all three providers, so the action gets whatever
        // each provider returns at that moment.
        return create(this.provider.get(), this.imageProcessorProvider.get(), this.bitmapConverterProvider.get());
    }
}
