package com.cyvaren.mobile.sdk.injection;

import android.view.SurfaceView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes a CameraSurface as an Android SurfaceView through ServiceModule.provideSurfaceView.
 * getSurfaceView fetches the CameraSurface from cameraProvider on each call and passes it with the
 * stored module to the static method. The static method rejects a null result.
 */
public final class SurfaceViewProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  /**
   * The field is named for the camera but supplies the CameraSurface that becomes the SurfaceView.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraSurface> cameraProvider;

  public SurfaceViewProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraSurface> cameraProvider) {
    this.serviceModule = serviceModule;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public Object get() {
    return getSurfaceView();
  }

  public SurfaceView getSurfaceView() {
    return provideSurfaceView(serviceModule, cameraProvider.get());
  }

  public static SurfaceView provideSurfaceView(ServiceModule serviceModule,
      com.cyvaren.mobile.sdk._internal.impl.camera.CameraSurface camera) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideSurfaceView(camera));
  }

  public static SurfaceViewProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.camera.CameraSurface> cameraProvider) {
    return new SurfaceViewProviderFactory(serviceModule, cameraProvider);
  }
}
