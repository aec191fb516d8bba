package com.cyvaren.kmc.ken.engines;

import com.cyvaren.mobile.sdk.isg.IsgDocumentEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ForcedIsgDocumentDetector on every get(), wrapping whatever IsgDocumentEngine the
 * provider returns at that moment.
 */
public final class ForcedIsgDocumentDetector_Factory implements Factory {
  private final Provider<IsgDocumentEngine> isgProvider;

  public ForcedIsgDocumentDetector_Factory(Provider<IsgDocumentEngine> isgProvider) {
    this.isgProvider = isgProvider;
  }

  @Override
  public ForcedIsgDocumentDetector get() {
    return newInstance(isgProvider.get());
  }

  public static ForcedIsgDocumentDetector_Factory create(Provider<IsgDocumentEngine> isgProvider) {
    return new ForcedIsgDocumentDetector_Factory(isgProvider);
  }

  public static ForcedIsgDocumentDetector newInstance(IsgDocumentEngine isg) {
    return new ForcedIsgDocumentDetector(isg);
  }
}
