/*
 * Builds ProcessorPair objects for the dependency injector from an ExtractionConfig provider and
 * an ExtractionOptions provider. get and createPair read both providers on every call and hand the
 * values to newPair, so each call yields a new pair. The static create wraps two providers in a
 * new factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk.config.ExtractionConfig;
import com.cyvaren.mobile.sdk.config.ExtractionOptions;

public final class ProcessorPairFactory implements Factory {
  private final Provider<ExtractionConfig> configProvider;

  private final Provider<ExtractionOptions> optionsProvider;

  public ProcessorPairFactory(Provider<ExtractionConfig> configProvider,
      Provider<ExtractionOptions> optionsProvider) {
    this.configProvider = configProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public Object get() {
    return createPair();
  }

  public ProcessorPair createPair() {
    return newPair(configProvider.get(), optionsProvider.get());
  }

  public static ProcessorPairFactory create(Provider<ExtractionConfig> configProvider,
      Provider<ExtractionOptions> optionsProvider) {
    return new ProcessorPairFactory(configProvider, optionsProvider);
  }

  public static ProcessorPair newPair(ExtractionConfig config, ExtractionOptions options) {
    return new ProcessorPair(config, options);
  }
}
