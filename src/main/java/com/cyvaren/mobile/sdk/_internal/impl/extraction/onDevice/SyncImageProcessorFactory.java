/*
 * Builds SyncImageProcessor objects for the dependency injector. get and createProcessor read the
 * Extractor provider on each call and pass it to newProcessor, so each call yields a new processor
 * wrapping that extractor; the static of method wraps a provider in a new factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.Extractor;

public final class SyncImageProcessorFactory implements Factory {
  private final Provider<Extractor> processorSourceProvider;

  public SyncImageProcessorFactory(Provider<Extractor> processorSourceProvider) {
    this.processorSourceProvider = processorSourceProvider;
  }

  @Override
  public Object get() {
    return createProcessor();
  }

  public SyncImageProcessor createProcessor() {
    return newProcessor(processorSourceProvider.get());
  }

  public static SyncImageProcessorFactory of(Provider<Extractor> processorSourceProvider) {
    return new SyncImageProcessorFactory(processorSourceProvider);
  }

  public static SyncImageProcessor newProcessor(Extractor processorSource) {
    return new SyncImageProcessor(processorSource);
  }
}
