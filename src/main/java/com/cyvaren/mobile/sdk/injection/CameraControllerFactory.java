/*
 * Builds an ICameraController through the ServiceModule each time get() runs. The stored provider
 * yields a CameraController, the module returns the interface value for it, and that result is
 * checked for null before it leaves.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.ICameraController;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraControllerFactory implements Factory {
  private final ServiceModule module;

  private final Provider<CameraController> provider;

  /**
   * Neither argument is checked here, so a null module or provider fails only when get() is
   * called.
   */
  public CameraControllerFactory(ServiceModule module, Provider<CameraController> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideCameraControllerInstance();
  }

  public static ICameraController provideCameraController(ServiceModule instance,
      CameraController param) {
    return Preconditions.checkNotNullFromProvides(instance.provideCameraController(param));
  }

  public static CameraControllerFactory create(ServiceModule module,
      Provider<CameraController> provider) {
    return new CameraControllerFactory(module, provider);
  }

  public ICameraController provideCameraControllerInstance() {
    return provideCameraController(module, provider.get());
  }
}
