package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.cyvaren.mobile.sdk.barcode.BarCodeReader;
import com.cyvaren.mobile.sdk.imaging.ImageProcessor;

import javax.inject.Provider;

/**
 * Despite its name, this produces a BarCodeReader, which the module builds from the injected
 * ImageProcessor.
 */
public final class ImageProcessorFactory implements f {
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
    return e.d(extractionModule.provideBarCodeReader(imageProcessor));
  }

  @Override
  public Object get() {
    return resolveImageProcessor();
  }

  public BarCodeReader resolveImageProcessor() {
    // An ImageProcessor is requested from the provider on each call, and the module runs again
    // each time.
    return provideImageProcessor(this.module, this.imageProcessorProvider.get());
  }
}
