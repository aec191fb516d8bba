/*
 * Produces the ICameraSettings that the ServiceModule derives from a concrete CameraSettings. The
 * static create method and the constructor are interchangeable, and the instance method ties the
 * stored module and provider to the static provide method.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.ICameraSettings;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraSettingsFactory implements Factory {
  private final ServiceModule module;

  private final Provider<CameraSettings> provider;

  public CameraSettingsFactory(ServiceModule module, Provider<CameraSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideCameraSettingsInstance();
  }

  public static ICameraSettings provideCameraSettings(ServiceModule instance, CameraSettings param) {
    return Preconditions.checkNotNullFromProvides(instance.provideCameraSettings(param));
  }

  public static CameraSettingsFactory create(ServiceModule module, Provider<CameraSettings> provider) {
    return new CameraSettingsFactory(module, provider);
  }

  public ICameraSettings provideCameraSettingsInstance() {
    // Each call asks the provider again and calls the module again, since nothing is cached in
    // this factory.
    return provideCameraSettings(module, provider.get());
  }
}
