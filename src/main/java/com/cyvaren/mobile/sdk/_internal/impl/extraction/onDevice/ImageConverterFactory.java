/*
 * Produces an ImageConverter from ImageData by calling ExtractionModule.provideImageConverter.
 * getImageConverter fetches the ImageData from its provider and delegates to the static
 * provideImageConverter, which applies the null check. No converter is cached, so each get() works
 * from whatever ImageData the provider supplies at that moment.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.image.ImageData;
import com.cyvaren.mobile.sdk.imaging.ImageConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageConverterFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the ImageData; it is called once per get().
   */
  private final Provider<ImageData> inputProvider;

  public ImageConverterFactory(ExtractionModule extractionModule, Provider<ImageData> imageDataProvider) {
    this.module = extractionModule;
    this.inputProvider = imageDataProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getImageConverter.
   */
  @Override public Object get() {
    return getImageConverter();
  }

  public ImageConverter getImageConverter() {
    return provideImageConverter(module, inputProvider.get());
  }

  public static ImageConverterFactory create(ExtractionModule extractionModule, Provider<ImageData> imageDataProvider) {
    return new ImageConverterFactory(extractionModule, imageDataProvider);
  }

  /**
   * A null converter from the module raises NullPointerException.
   */
  public static ImageConverter provideImageConverter(ExtractionModule extractionModule, ImageData imageData) {
    ImageConverter imageConverter = (extractionModule.provideImageConverter(imageData));
    return Preconditions.checkNotNullFromProvides(imageConverter);
  }
}
