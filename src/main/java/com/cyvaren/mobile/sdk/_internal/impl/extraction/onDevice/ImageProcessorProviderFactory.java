/*
 * Resolves an ImageProcessor through the injected provider and passes it to
 * ExtractionModule.provideImageProcessor, whose result is returned as a FileLocator. get()
 * forwards to createImageProcessor(), so every call resolves the ImageProcessor and invokes the
 * module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.imaging.ImageProcessor;
import com.cyvaren.mobile.sdk.files.FileLocator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageProcessorProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<ImageProcessor> provider;

    public ImageProcessorProviderFactory(ExtractionModule module, Provider<ImageProcessor> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static FileLocator provideImageProcessor(ExtractionModule module, ImageProcessor factory) {
        // The return type is FileLocator, not ImageProcessor. A null from the module makes
        // checkNotNullFromProvides throw NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideImageProcessor(factory));
    }

    public static ImageProcessorProviderFactory create(ExtractionModule module,
            Provider<ImageProcessor> provider) {
        return new ImageProcessorProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createImageProcessor();
    }

    public FileLocator createImageProcessor() {
        return provideImageProcessor(module, provider.get());
    }
}
