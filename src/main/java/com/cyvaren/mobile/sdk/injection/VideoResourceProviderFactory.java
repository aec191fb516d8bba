/*
 * Supplies the IVideoResourceProvider interface. It takes a VideoResourceProvider from
 * videoProvider and routes it through CameraResourceModule.provideVideoResources, which returns it
 * unchanged. The injected object is therefore the concrete provider itself, typed as the
 * interface.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk._internal.impl.camera.VideoResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class VideoResourceProviderFactory implements Factory {
  private final CameraResourceModule resourceModule;

  /**
   * This is a dependency-injection Provider wrapping the concrete VideoResourceProvider class. It
   * is distinct from the IVideoResourceProvider interface being produced.
   */
  private final Provider<VideoResourceProvider> videoProvider;

  public VideoResourceProviderFactory(CameraResourceModule resourceModule,
      Provider<VideoResourceProvider> videoProvider) {
    this.resourceModule = resourceModule;
    this.videoProvider = videoProvider;
  }

  @Override
  public Object get() {
    return getVideoResources();
  }

  public IVideoResourceProvider getVideoResources() {
    return provideVideoResources(resourceModule, videoProvider.get());
  }

  public static IVideoResourceProvider provideVideoResources(CameraResourceModule resourceModule,
      VideoResourceProvider videoResources) {
    // The module passes its input through, so a NullPointerException here can only come from
    // videoProvider returning null.
    return Preconditions.checkNotNullFromProvides(resourceModule.provideVideoResources(videoResources));
  }

  public static VideoResourceProviderFactory create(CameraResourceModule resourceModule,
      Provider<VideoResourceProvider> videoProvider) {
    return new VideoResourceProviderFactory(resourceModule, videoProvider);
  }
}
