/*
 * Supplies a BarCodeReader rather than an ImageProcessor. It resolves an ImageProcessor from its
 * provider and asks the module's provideBarCodeReader to build the reader from it.
 * resolveImageProcessor does the lookup and calls the static provideImageProcessor, which wraps
 * the module call in a non-null check.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.barcode.BarCodeReader;
import com.cyvaren.mobile.sdk.imaging.ImageProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageProcessorFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<ImageProcessor> imageProcessorProvider;

  public ImageProcessorFactory(ExtractionModule extractionModule, Provider<ImageProcessor> imageProcessorProvider) {
    this.module = extractionModule;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  public static ImageProcessorFactory create(ExtractionModule extractionModule, Provider<ImageProcessor> imageProcessorProvider) {
    return new ImageProcessorFactory(extractionModule, imageProcessorProvider);
  }

  public static BarCodeReader provideImageProcessor(ExtractionModule extractionModule, ImageProcessor imageProcessor) {
    // The check throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideBarCodeReader(imageProcessor));
  }

  @Override
  public Object get() {
    return resolveImageProcessor();
  }

  public BarCodeReader resolveImageProcessor() {
    // The image processor is fetched from its provider again on every call.
    return provideImageProcessor(this.module, this.imageProcessorProvider.get());
  }
}
