/*
 * Produces the ResourceReader bound under the "_asset_" name. getAssetResource takes an
 * AssetResourceReader from assetProvider and passes it through
 * CameraResourceModule.provideAssetResource. That method returns its argument unchanged, so the
 * result is the same reader, typed as the interface.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.ResourceReader;
import com.cyvaren.mobile.sdk._internal.impl.camera.AssetResourceReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AssetResourceProviderFactory implements Factory {
  private final CameraResourceModule resourceModule;

  /**
   * The object this provider returns is the object injected; whether it is shared or new on each
   * call depends on the provider.
   */
  private final Provider<AssetResourceReader> assetProvider;

  public AssetResourceProviderFactory(CameraResourceModule resourceModule,
      Provider<AssetResourceReader> assetProvider) {
    this.resourceModule = resourceModule;
    this.assetProvider = assetProvider;
  }

  @Override
  public Object get() {
    return getAssetResource();
  }

  public ResourceReader getAssetResource() {
    return provideAssetResource(resourceModule, assetProvider.get());
  }

  public static ResourceReader provideAssetResource(CameraResourceModule resourceModule,
      AssetResourceReader asset) {
    // The module returns its input, so a NullPointerException here can only come from
    // assetProvider yielding null.
    return Preconditions.checkNotNullFromProvides(resourceModule.provideAssetResource(asset));
  }

  public static AssetResourceProviderFactory create(CameraResourceModule resourceModule,
      Provider<AssetResourceReader> assetProvider) {
    return new AssetResourceProviderFactory(resourceModule, assetProvider);
  }
}
