/*
 * Dagger factory that builds a new GlareRemover from the injected Context on every get() call.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GlareRemover_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public GlareRemover_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GlareRemover get() {
    // Context is resolved per call. Construction can throw the DocumentDetector license or context
    // errors.
    return newInstance(contextProvider.get());
  }

  public static GlareRemover_Factory create(Provider<Context> contextProvider) {
    return new GlareRemover_Factory(contextProvider);
  }

  public static GlareRemover newInstance(Context context) {
    return new GlareRemover(context);
  }
}
