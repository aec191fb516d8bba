package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A factory class for providing RTTI extractor.
 */

public final class RttiImageExtractorFactory implements Factory {

  /**
   * An instance of {@link IImageToByteArray} to retrieve from.
   */

  private final Provider<IImageToByteArray> imageToByteArrayProvider;

  /**
   * An instance of {@link ServerRequestBuilder} to retrieve from.
   */

  private final Provider<ServerRequestBuilder> serverExtractorProvider;

  /**
   * Creates
   * {@link RttiImageExtractorFactory}
   *
   * @param imageToByteArrayProvider
   *     An instance of {@link IImageToByteArray} to retrieve from.
   * @param serverExtractorProvider
   *     An instance of {@link ServerRequestBuilder} to retrieve from.
   */

  public RttiImageExtractorFactory(Provider<IImageToByteArray> imageToByteArrayProvider,
                                   Provider<ServerRequestBuilder> serverExtractorProvider) {
    this.imageToByteArrayProvider = imageToByteArrayProvider;
    this.serverExtractorProvider = serverExtractorProvider;
  }

  /**
   * Provides factory function for {@link RttiImageExtractorFactory}.
   *
   * @param imageToByteArrayProvider
   *     An instance of {@link IImageToByteArray} to retrieve from.
   * @param serverExtractorProvider
   *     An instance of {@link ServerRequestBuilder} to retrieve from.
   * @return An instance of {@link RttiImageExtractorFactory}.
   */

  public static RttiImageExtractorFactory of(Provider<IImageToByteArray> imageToByteArrayProvider,
                                             Provider<ServerRequestBuilder> serverExtractorProvider) {
    return new RttiImageExtractorFactory(imageToByteArrayProvider, serverExtractorProvider);
  }

  /**
   * Retrieves an instance of {@link RttiImageExtractor} with an instance of {@link
   * IImageToByteArray} and {@link ServerRequestBuilder} used to construct the instance.
   *
   * @param imageToByteArray
   *     An instance of {@link IImageToByteArray} to retrieve from.
   * @param serverExtractor
   *     An instance of {@link ServerRequestBuilder} to retrieve from.
   * @return An instance of {@link RttiImageExtractor}.
   */

  public static RttiImageExtractor newExtractor(IImageToByteArray imageToByteArray,
                                                ServerRequestBuilder serverExtractor) {
    // This is static so an extractor can be built from ready instances without any providers.
    return new RttiImageExtractor(imageToByteArray, serverExtractor);
  }

  /**
   * Provides instance of {@link RttiImageExtractor}.
   *
   * @return An instance of {@link RttiImageExtractor}.
   */

  @Override
  public Object get() {
    // Both lookup paths build the extractor the same way, but callers using the Factory interface
    // get an Object and must cast it.
    return provideExtractor();
  }

  /**
   * Provides instance of {@link RttiImageExtractor}.
   *
   * @return An instance of {@link RttiImageExtractor}.
   */

  public RttiImageExtractor provideExtractor() {
    // Each call reads both providers again and builds a new extractor, so whether the dependencies
    // are shared depends on how the providers scope them.
    return newExtractor(imageToByteArrayProvider.get(), serverExtractorProvider.get());
  }

}
