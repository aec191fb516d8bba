/*
 * Dagger factory for ImageProcessingAction: provide, and get through it, build a new action on
 * each call with a callback fetched from the provider, while the static create builds one from a
 * callback given directly.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageProcessingActionFactory implements Factory {
    private final Provider<ImageProcessingAction.ImageProcessingCallback> provider;

    public ImageProcessingActionFactory(Provider<ImageProcessingAction.ImageProcessingCallback> provider) {
        this.provider = provider;
    }

    public static ImageProcessingAction create(ImageProcessingAction.ImageProcessingCallback imageProcessingCallback) {
        return new ImageProcessingAction(imageProcessingCallback);
    }

    /**
     * Only wraps the provider; no action exists until get or provide is called.
     */
    public static ImageProcessingActionFactory newFactory(Provider<ImageProcessingAction.ImageProcessingCallback> provider) {
        return new ImageProcessingActionFactory(provider);
    }

    @Override
    public Object get() {
        return provide();
    }


    public ImageProcessingAction provide() {
        return create(provider.get());
    }
}
