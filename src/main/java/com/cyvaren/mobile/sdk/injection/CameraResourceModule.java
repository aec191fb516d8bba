/*
 * Binds camera-related implementation classes to the interfaces the SDK depends on. Every method
 * returns its argument unchanged, so each binding is a plain upcast with no wrapping or copying.
 * The provider factories in this package call these methods and null-check what they return.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.CameraResource;
import com.cyvaren.mobile.sdk._internal.camera.FrameSource;
import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk._internal.camera.ResourceReader;
import com.cyvaren.mobile.sdk._internal.impl.camera.AssetResourceReader;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraResourceImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.FileResourceReader;
import com.cyvaren.mobile.sdk._internal.impl.camera.FrameSourceImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.VideoResourceProvider;

import javax.inject.Named;

public class CameraResourceModule {
  /**
   * "_file_" and "_asset_" tell apart two ResourceReader bindings of the same type. An injection
   * point must carry the matching name to receive the file-backed or the asset-backed reader.
   */
  @Named("_file_")
  ResourceReader provideFileResource(FileResourceReader file) {
    return file;
  }

  @Named("_asset_")
  ResourceReader provideAssetResource(AssetResourceReader asset) {
    return asset;
  }

  /**
   * Because the argument is returned as is, the lifetime of the CameraResource is the lifetime of
   * the injected CameraResourceImpl.
   */
  CameraResource provideCameraResource(CameraResourceImpl cameraResource) {
    return cameraResource;
  }

  FrameSource provideFrameSource(FrameSourceImpl frameSource) {
    return frameSource;
  }

  IVideoResourceProvider provideVideoResources(VideoResourceProvider videoResources) {
    return videoResources;
  }
}
