/*
 * Builds a Config by taking a ConfigSource from its provider and passing it to
 * ExtractionModule.provideConfig. Nothing is cached, so each get() asks the provider and the
 * module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.config.ConfigSource;
import com.cyvaren.mobile.sdk.configuration.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Factory {
  /**
   * Module whose provideConfig does the construction; this factory only supplies its input and
   * checks the output.
   */
  private final ExtractionModule module;
  private final Provider<ConfigSource> inputProvider;

  public ConfigFactory(ExtractionModule extractionModule, Provider<ConfigSource> provider) {
    this.module = extractionModule;
    this.inputProvider = provider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers should use getConfig.
   */
  @Override public Object get() {
    return getConfig();
  }

  public Config getConfig() {
    return provideConfig(module, inputProvider.get());
  }

  public static ConfigFactory create(ExtractionModule extractionModule, Provider<ConfigSource> configSourceProvider) {
    return new ConfigFactory(extractionModule, configSourceProvider);
  }

  /**
   * Lets a caller who already holds a ConfigSource skip the provider; a null from the module
   * becomes a NullPointerException in checkNotNullFromProvides.
   */
  public static Config provideConfig(ExtractionModule extractionModule, ConfigSource configSource) {
    Config config = (extractionModule.provideConfig(configSource));
    return Preconditions.checkNotNullFromProvides(config);
  }
}
