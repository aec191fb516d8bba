/*
 * Supplies a new ExtractionModule.Builder through the Dagger Factory interface: get calls
 * createConfig, which resolves a Context from the provider and passes it to the static
 * buildConfig.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractionConfigBuilderFactory
    implements Factory {
  private final Provider<Context> contextProvider;

  public ExtractionConfigBuilderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ExtractionConfigBuilderFactory create(Provider<Context> contextProvider) {
    return new ExtractionConfigBuilderFactory(contextProvider);
  }

  public static ExtractionModule.Builder buildConfig(Context context) {
    return new ExtractionModule.Builder(context);
  }

  /**
   * Returns Object because the raw Factory type is implemented, so callers must cast the result to
   * ExtractionModule.Builder.
   */
  @Override
  public Object get() {
    return createConfig();
  }

  public ExtractionModule.Builder createConfig() {
    return buildConfig(contextProvider.get());
  }
}
