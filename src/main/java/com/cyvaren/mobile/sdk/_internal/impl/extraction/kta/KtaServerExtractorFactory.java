/*
 * Builds KtaServerExtractor instances for dependency injection. get, through getExtractor, takes a
 * converter and a session id manager from the two providers on every call and passes them to the
 * constructor. create wraps the providers, and newInstance builds an extractor straight from
 * dependencies already in hand.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KtaServerExtractorFactory implements Factory {
  private final Provider<IImageToByteArray> imageConverterProvider;

  private final Provider<KtaSessionIdManager> sessionIdManagerProvider;

  public KtaServerExtractorFactory(Provider<IImageToByteArray> imageConverterProvider, Provider<KtaSessionIdManager> sessionIdManagerProvider) {
    this.imageConverterProvider = imageConverterProvider;
    this.sessionIdManagerProvider = sessionIdManagerProvider;
  }

  @Override
  public Object get() {
    return getExtractor();
  }

  /**
   * Each call makes a new extractor. These extractors still share the static busy slot.
   */
  public KtaServerExtractor getExtractor() {
    return newInstance(imageConverterProvider.get(), sessionIdManagerProvider.get());
  }

  public static KtaServerExtractorFactory create(Provider<IImageToByteArray> imageConverterProvider, Provider<KtaSessionIdManager> sessionIdManagerProvider) {
    return new KtaServerExtractorFactory(imageConverterProvider, sessionIdManagerProvider);
  }

  /**
   * Needs no providers, so callers that already hold both dependencies can use it directly.
   */
  public static KtaServerExtractor newInstance(IImageToByteArray imageConverter, KtaSessionIdManager sessionIdManager) {
    return new KtaServerExtractor(imageConverter, sessionIdManager);
  }
}
