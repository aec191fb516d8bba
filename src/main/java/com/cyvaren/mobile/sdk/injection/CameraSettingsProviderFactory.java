/*
 * Provides the CameraSettings interface from a CameraSettingsImpl via
 * ServiceModule.provideCameraSettings. getCameraSettings pulls the impl from settingsProvider on
 * each call and hands it with the stored module to the static method. The static method
 * null-checks the result before returning it.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraSettingsProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  /**
   * Consulted lazily inside getCameraSettings, not in the constructor, so the impl is not created
   * until a CameraSettings is asked for.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettingsImpl> settingsProvider;

  public CameraSettingsProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettingsImpl> settingsProvider) {
    this.serviceModule = serviceModule;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return getCameraSettings();
  }

  public com.cyvaren.mobile.sdk._internal.camera.CameraSettings getCameraSettings() {
    return provideCameraSettings(serviceModule, settingsProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.camera.CameraSettings provideCameraSettings(
      ServiceModule serviceModule, com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettingsImpl settings) {
    // A null from the module causes a NullPointerException here, so injected CameraSettings
    // references are never null.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideCameraSettings(settings));
  }

  public static CameraSettingsProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettingsImpl> settingsProvider) {
    return new CameraSettingsProviderFactory(serviceModule, settingsProvider);
  }
}
