/*
 * Builds OnDeviceExtractor objects for the dependency injector from three providers: an Android
 * Context, an ExtractionConfig and an IdExtractionSettings. get and createExtractor query all
 * three providers on each call and pass the values to newInstance in that order, so every call
 * builds a new extractor. create makes a factory from providers, and newInstance builds an
 * extractor directly from values already in hand.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSettings;
import com.cyvaren.mobile.sdk.config.ExtractionConfig;

public final class OnDeviceExtractorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<ExtractionConfig> configProvider;

  private final Provider<IdExtractionSettings> settingsProvider;

  public OnDeviceExtractorFactory(Provider<Context> contextProvider,
      Provider<ExtractionConfig> configProvider, Provider<IdExtractionSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return createExtractor();
  }

  public OnDeviceExtractor createExtractor() {
    return newInstance(contextProvider.get(), configProvider.get(), settingsProvider.get());
  }

  public static OnDeviceExtractorFactory create(Provider<Context> contextProvider,
      Provider<ExtractionConfig> configProvider, Provider<IdExtractionSettings> settingsProvider) {
    return new OnDeviceExtractorFactory(contextProvider, configProvider, settingsProvider);
  }

  public static OnDeviceExtractor newInstance(Context context, ExtractionConfig config,
      IdExtractionSettings settings) {
    return new OnDeviceExtractor(context, config, settings);
  }
}
