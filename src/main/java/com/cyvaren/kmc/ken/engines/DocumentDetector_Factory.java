package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DocumentDetector on every get(), so each instance re-checks the license and chooses
 * its own detector.
 */
public final class DocumentDetector_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public DocumentDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DocumentDetector get() {
    return newInstance(contextProvider.get());
  }

  public static DocumentDetector_Factory create(Provider<Context> contextProvider) {
    return new DocumentDetector_Factory(contextProvider);
  }

  public static DocumentDetector newInstance(Context context) {
    return new DocumentDetector(context);
  }
}
