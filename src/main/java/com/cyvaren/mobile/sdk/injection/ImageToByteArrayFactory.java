/*
 * Makes an IImageToByteArray by giving an ImageToByteArray from the provider to the ServiceModule
 * and returning the module's answer once it is known to be non-null. get() is the Factory entry
 * point, and the typed instance method does the same work.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.ImageToByteArray;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageToByteArrayFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ImageToByteArray> provider;

  public ImageToByteArrayFactory(ServiceModule module, Provider<ImageToByteArray> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideImageToByteArrayInstance();
  }

  public static IImageToByteArray provideImageToByteArray(ServiceModule instance,
      ImageToByteArray param) {
    // Throws a NullPointerException when the module yields null, so no null converter is handed
    // out.
    return Preconditions.checkNotNullFromProvides(instance.provideImageToByteArray(param));
  }

  public static ImageToByteArrayFactory create(ServiceModule module,
      Provider<ImageToByteArray> provider) {
    return new ImageToByteArrayFactory(module, provider);
  }

  public IImageToByteArray provideImageToByteArrayInstance() {
    return provideImageToByteArray(module, provider.get());
  }
}
