/*
 * Builds the Camera binding from two inputs, a CameraImpl and a CameraConfig. Both are drawn from
 * their providers on every call and passed to ServiceModule.provideCamera. The static
 * provideCamera accepts the parts directly, and create or the constructor wraps the providers for
 * deferred use.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraImpl> cameraProvider;

  /**
   * The config is fetched separately from the camera, so the two providers can have independent
   * lifetimes.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraConfig> cameraConfigProvider;

  public CameraProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraImpl> cameraProvider,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraConfig> cameraConfigProvider) {
    this.serviceModule = serviceModule;
    this.cameraProvider = cameraProvider;
    this.cameraConfigProvider = cameraConfigProvider;
  }

  @Override
  public Object get() {
    return getCamera();
  }

  public com.cyvaren.mobile.sdk._internal.camera.Camera getCamera() {
    // Java evaluates arguments left to right, so cameraProvider is always asked before
    // cameraConfigProvider. That order matters only if building one has side effects the other
    // relies on.
    return provideCamera(serviceModule, cameraProvider.get(), cameraConfigProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.camera.Camera provideCamera(
      ServiceModule serviceModule, com.cyvaren.mobile.sdk._internal.impl.camera.CameraImpl camera,
      com.cyvaren.mobile.sdk._internal.impl.camera.CameraConfig cameraConfig) {
    // If provideCamera returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of returning it.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideCamera(camera, cameraConfig));
  }

  public static CameraProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraImpl> cameraProvider,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraConfig> cameraConfigProvider) {
    return new CameraProviderFactory(serviceModule, cameraProvider, cameraConfigProvider);
  }
}
