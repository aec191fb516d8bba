/*
 * Adapts RootModule.provideCameraCharacteristicsProvider to Dagger's Factory. With no dependencies
 * it holds only the module, and each get() makes a new BackCameraCheck, so sharing relies on the
 * DoubleCheck wrapper that DaggerRootComponent adds.
 */
package com.ts.sdkhost.di;

import com.raltevo.android.vhbuildertools.N5.CameraFeatureCheck;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RootModule_ProvideCameraCharacteristicsProviderFactory implements Factory<CameraFeatureCheck> {
  private final RootModule module;

  public RootModule_ProvideCameraCharacteristicsProviderFactory(RootModule module) {
    this.module = module;
  }

  @Override
  public CameraFeatureCheck get() {
    return provideCameraCharacteristicsProvider(module);
  }

  public static RootModule_ProvideCameraCharacteristicsProviderFactory create(RootModule module) {
    return new RootModule_ProvideCameraCharacteristicsProviderFactory(module);
  }

  /** Calls {@link RootModule#provideCameraCharacteristicsProvider()} and rejects a null result. */
  public static CameraFeatureCheck provideCameraCharacteristicsProvider(RootModule instance) {
    // This check cannot fail with the shown module, which always returns a new object.
    return Preconditions.checkNotNull(instance.provideCameraCharacteristicsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
