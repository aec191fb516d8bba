/*
 * Supplies the CameraResource binding. It draws a CameraResourceImpl from resourceProvider and
 * passes it through CameraResourceModule.provideCameraResource, which returns it unchanged. Each
 * get rebuilds this short chain, and whether the same impl comes back each time is decided by
 * resourceProvider.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.CameraResource;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraResourceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraResourceProviderFactory implements Factory {
  private final CameraResourceModule resourceModule;

  private final Provider<CameraResourceImpl> resourceProvider;

  public CameraResourceProviderFactory(CameraResourceModule resourceModule,
      Provider<CameraResourceImpl> resourceProvider) {
    this.resourceModule = resourceModule;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public Object get() {
    return getCameraResource();
  }

  public CameraResource getCameraResource() {
    // The module is fixed at construction, while the impl is requested anew on every call.
    return provideCameraResource(resourceModule, resourceProvider.get());
  }

  public static CameraResource provideCameraResource(CameraResourceModule resourceModule,
      CameraResourceImpl cameraResource) {
    // The module passes its input straight through, so a null result means resourceProvider gave
    // null, and checkNotNullFromProvides then throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(resourceModule.provideCameraResource(cameraResource));
  }

  public static CameraResourceProviderFactory create(CameraResourceModule resourceModule,
      Provider<CameraResourceImpl> resourceProvider) {
    return new CameraResourceProviderFactory(resourceModule, resourceProvider);
  }
}
