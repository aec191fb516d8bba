/*
 * Creates an OnDeviceExtractionServer and fills its extractor field from an IIdExtractor provider
 * before returning it.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OnDeviceExtractionServerFactory implements Factory {
  private final Provider<IIdExtractor> extractorProvider;

  public OnDeviceExtractionServerFactory(Provider<IIdExtractor> extractorProvider) {
    this.extractorProvider = extractorProvider;
  }

  public static OnDeviceExtractionServerFactory create(Provider<IIdExtractor> extractorProvider) {
    return new OnDeviceExtractionServerFactory(extractorProvider);
  }

  /**
   * Returns a server whose extractor is still unset; only createServer fills it.
   */
  public static OnDeviceExtractionServer newServer() {
    return new OnDeviceExtractionServer();
  }

  @Override
  public Object get() {
    return createServer();
  }

  public OnDeviceExtractionServer createServer() {
    OnDeviceExtractionServer instance = newServer();
    // The field is injected after construction because newServer calls a no-argument constructor.
    OnDeviceExtractionServerMembersInjector.setExtractor(instance, extractorProvider.get());
    return instance;
  }
}
