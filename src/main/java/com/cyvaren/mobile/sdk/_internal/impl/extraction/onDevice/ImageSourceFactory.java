/*
 * Turns an ImageSource into a NameOrderCorrector.OrderHost via ExtractionModule.provideOrderHost.
 * The class is named after the ImageSource input, but get() yields the OrderHost. getOrderHost
 * resolves the source and delegates to the static provideOrderHost, which checks the result for
 * null. Nothing is cached between calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector.OrderHost;
import com.cyvaren.mobile.sdk.source.ImageSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageSourceFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Provides the ImageSource input, not the OrderHost output.
   */
  private final Provider<ImageSource> inputProvider;

  public ImageSourceFactory(ExtractionModule extractionModule, Provider<ImageSource> imageSourceProvider) {
    this.module = extractionModule;
    this.inputProvider = imageSourceProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; the value is an OrderHost.
   */
  @Override public Object get() {
    return getOrderHost();
  }

  public OrderHost getOrderHost() {
    return provideOrderHost(module, inputProvider.get());
  }

  public static ImageSourceFactory create(ExtractionModule extractionModule, Provider<ImageSource> imageSourceProvider) {
    return new ImageSourceFactory(extractionModule, imageSourceProvider);
  }

  /**
   * A null OrderHost from the module becomes a NullPointerException.
   */
  public static OrderHost provideOrderHost(ExtractionModule extractionModule, ImageSource imageSource) {
    OrderHost orderHost = (extractionModule.provideOrderHost(imageSource));
    return Preconditions.checkNotNullFromProvides(orderHost);
  }
}
