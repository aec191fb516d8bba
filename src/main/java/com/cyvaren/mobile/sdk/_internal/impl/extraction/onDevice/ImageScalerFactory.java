/*
 * Produces an ImageScaler from an ImageFrame through ExtractionModule.provideImageScaler.
 * getImageScaler resolves the frame and delegates to the static provideImageScaler, which checks
 * the result for null. Nothing is cached, so each get() builds from the frame the provider returns
 * at that time.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.image.ImageFrame;
import com.cyvaren.mobile.sdk.imaging.ImageScaler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageScalerFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the ImageFrame; it is called once per get().
   */
  private final Provider<ImageFrame> inputProvider;

  public ImageScalerFactory(ExtractionModule extractionModule, Provider<ImageFrame> imageFrameProvider) {
    this.module = extractionModule;
    this.inputProvider = imageFrameProvider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getImageScaler.
   */
  @Override public Object get() {
    return getImageScaler();
  }

  public ImageScaler getImageScaler() {
    return provideImageScaler(module, inputProvider.get());
  }

  public static ImageScalerFactory create(ExtractionModule extractionModule, Provider<ImageFrame> imageFrameProvider) {
    return new ImageScalerFactory(extractionModule, imageFrameProvider);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static ImageScaler provideImageScaler(ExtractionModule extractionModule, ImageFrame imageFrame) {
    ImageScaler imageScaler = (extractionModule.provideImageScaler(imageFrame));
    return Preconditions.checkNotNullFromProvides(imageScaler);
  }
}
