/*
 * A Dagger-style factory that builds a new RttiExtractor on each get call, using an
 * IImageToByteArray taken from the stored provider at that moment.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A factory class for providing RTTI extractor.
 */

public final class RttiExtractorFactory implements Factory {

  private final Provider<IImageToByteArray> imageToByteArrayProvider;

  public RttiExtractorFactory(Provider<IImageToByteArray> imageToByteArrayProvider) {
    this.imageToByteArrayProvider = imageToByteArrayProvider;
  }

  public static RttiExtractor newExtractor(IImageToByteArray imageToByteArray) {
    return new RttiExtractor(imageToByteArray);
  }

  public static RttiExtractorFactory create(Provider<IImageToByteArray> imageToByteArrayProvider) {
    return new RttiExtractorFactory(imageToByteArrayProvider);
  }

  @Override
  public Object get() {
    return provideExtractor();
  }

  public RttiExtractor provideExtractor() {
    // The provider is asked on every call, so whether extractors share one converter depends on
    // that provider.
    return newExtractor(imageToByteArrayProvider.get());
  }
}
