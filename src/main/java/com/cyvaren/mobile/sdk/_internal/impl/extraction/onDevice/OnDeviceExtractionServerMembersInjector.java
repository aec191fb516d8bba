/*
 * Injects an IIdExtractor into the extractor field of an existing OnDeviceExtractionServer.
 * injectMembers calls injectFields, which resolves the provider and hands the value to the static
 * setExtractor. OnDeviceExtractionServerFactory also calls setExtractor directly, using its own
 * provider.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnDeviceExtractionServerMembersInjector
    implements MembersInjector<OnDeviceExtractionServer> {
  private final Provider<IIdExtractor> extractorProvider;

  public OnDeviceExtractionServerMembersInjector(Provider<IIdExtractor> extractorProvider) {
    this.extractorProvider = extractorProvider;
  }

  /**
   * Writes the field directly, so it replaces any extractor already set and accepts null.
   */
  public static void setExtractor(OnDeviceExtractionServer instance, IIdExtractor extractor) {
    instance.extractor = extractor;
  }

  public static MembersInjector<OnDeviceExtractionServer> create(Provider<IIdExtractor> extractorProvider) {
    return new OnDeviceExtractionServerMembersInjector(extractorProvider);
  }

  public void injectFields(OnDeviceExtractionServer instance) {
    setExtractor(instance, extractorProvider.get());
  }

  @Override
  public void injectMembers(OnDeviceExtractionServer instance) {
    injectFields(instance);
  }
}
