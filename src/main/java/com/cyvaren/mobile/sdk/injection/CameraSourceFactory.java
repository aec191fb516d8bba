/*
 * Yields an ICameraSource from the ServiceModule, feeding it a ServiceModuleBuilder taken from the
 * provider. Most sibling factories pass in a concrete class of the type they produce, but this one
 * passes the builder, and the module's provideCameraSource receives it and supplies the result.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.ICameraSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraSourceFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ServiceModule.ServiceModuleBuilder> provider;

  public CameraSourceFactory(ServiceModule module,
      Provider<ServiceModule.ServiceModuleBuilder> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CameraSourceFactory create(ServiceModule module,
      Provider<ServiceModule.ServiceModuleBuilder> provider) {
    return new CameraSourceFactory(module, provider);
  }

  public static ICameraSource provideCameraSource(ServiceModule instance,
      ServiceModule.ServiceModuleBuilder param) {
    // A null from the module becomes a NullPointerException here rather than a null source.
    return Preconditions.checkNotNullFromProvides(instance.provideCameraSource(param));
  }

  @Override
  public Object get() {
    return provideCameraSourceInstance();
  }

  public ICameraSource provideCameraSourceInstance() {
    return provideCameraSource(module, provider.get());
  }
}
