/*
 * Supplies an IImageProcessor built by the ServiceModule from an ImageProcessor; the interface and
 * the concrete class come from different packages. The factory stores its two collaborators and
 * forwards to the module on each request.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk.capture.processing.IImageProcessor;
import com.cyvaren.mobile.sdk.imageprocessing.ImageProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageProcessorFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ImageProcessor> provider;

  public ImageProcessorFactory(ServiceModule module, Provider<ImageProcessor> provider) {
    // The module and provider are stored unchanged and used only when get() or
    // provideImageProcessorInstance runs.
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideImageProcessorInstance();
  }

  /**
   * The module receives the concrete processor. What the module returns, after
   * checkNotNullFromProvides, is what callers get.
   */
  public static IImageProcessor provideImageProcessor(ServiceModule instance, ImageProcessor param) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageProcessor(param));
  }

  public static ImageProcessorFactory create(ServiceModule module, Provider<ImageProcessor> provider) {
    return new ImageProcessorFactory(module, provider);
  }

  public IImageProcessor provideImageProcessorInstance() {
    // Callers see the module's returned value, not the ImageProcessor drawn from the provider.
    return provideImageProcessor(module, provider.get());
  }
}
