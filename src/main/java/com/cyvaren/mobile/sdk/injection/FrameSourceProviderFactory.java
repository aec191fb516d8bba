/*
 * Supplies the FrameSource binding. It draws a FrameSourceImpl from frameProvider and routes it
 * through CameraResourceModule.provideFrameSource, which returns it unchanged. Every get call
 * repeats this, with no instance held in this class.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.FrameSource;
import com.cyvaren.mobile.sdk._internal.impl.camera.FrameSourceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FrameSourceProviderFactory implements Factory {
  private final CameraResourceModule resourceModule;

  private final Provider<FrameSourceImpl> frameProvider;

  public FrameSourceProviderFactory(CameraResourceModule resourceModule,
      Provider<FrameSourceImpl> frameProvider) {
    this.resourceModule = resourceModule;
    this.frameProvider = frameProvider;
  }

  @Override
  public Object get() {
    return getFrameSource();
  }

  public FrameSource getFrameSource() {
    // The impl is obtained at call time, so its creation is deferred until a FrameSource is
    // actually needed.
    return provideFrameSource(resourceModule, frameProvider.get());
  }

  public static FrameSource provideFrameSource(CameraResourceModule resourceModule,
      FrameSourceImpl frameSource) {
    // Since the module passes the impl through, a null here means frameProvider returned null, and
    // a NullPointerException follows.
    return Preconditions.checkNotNullFromProvides(resourceModule.provideFrameSource(frameSource));
  }

  public static FrameSourceProviderFactory create(CameraResourceModule resourceModule,
      Provider<FrameSourceImpl> frameProvider) {
    return new FrameSourceProviderFactory(resourceModule, frameProvider);
  }
}
