/*
 * Exposes a CameraPreviewImpl as the CameraPreview interface by routing it through
 * ServiceModule.provideCameraPreview. Each get call draws a value from cameraProvider, passes it
 * with the module to the static method and null-checks the result. This class holds no instance
 * between calls.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraPreviewProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreviewImpl> cameraProvider;

  public CameraPreviewProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreviewImpl> cameraProvider) {
    this.serviceModule = serviceModule;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public Object get() {
    return getCameraPreview();
  }

  /**
   * Typed path behind the raw get. Callers that want a CameraPreview rather than an Object call
   * this directly.
   */
  public com.cyvaren.mobile.sdk._internal.camera.CameraPreview getCameraPreview() {
    return provideCameraPreview(serviceModule, cameraProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.camera.CameraPreview provideCameraPreview(
      ServiceModule serviceModule, com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreviewImpl camera) {
    // The static form lets code that already holds a CameraPreviewImpl skip the provider and still
    // get the same null check.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideCameraPreview(camera));
  }

  public static CameraPreviewProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreviewImpl> cameraProvider) {
    return new CameraPreviewProviderFactory(serviceModule, cameraProvider);
  }
}
