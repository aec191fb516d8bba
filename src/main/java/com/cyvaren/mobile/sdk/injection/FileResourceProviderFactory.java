/*
 * Produces the ResourceReader bound under the "_file_" name. getFileResource fetches a
 * FileResourceReader from fileProvider and passes it through
 * CameraResourceModule.provideFileResource, which returns it unchanged. The result is therefore
 * the provider's reader, typed as the interface.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.camera.ResourceReader;
import com.cyvaren.mobile.sdk._internal.impl.camera.FileResourceReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FileResourceProviderFactory implements Factory {
  private final CameraResourceModule resourceModule;

  /**
   * Whatever this provider returns, shared or newly built, is exactly what gets injected.
   */
  private final Provider<FileResourceReader> fileProvider;

  public FileResourceProviderFactory(CameraResourceModule resourceModule,
      Provider<FileResourceReader> fileProvider) {
    this.resourceModule = resourceModule;
    this.fileProvider = fileProvider;
  }

  @Override
  public Object get() {
    return getFileResource();
  }

  public ResourceReader getFileResource() {
    return provideFileResource(resourceModule, fileProvider.get());
  }

  public static ResourceReader provideFileResource(CameraResourceModule resourceModule,
      FileResourceReader file) {
    // The module returns its input, so a NullPointerException here can only come from fileProvider
    // yielding null.
    return Preconditions.checkNotNullFromProvides(resourceModule.provideFileResource(file));
  }

  public static FileResourceProviderFactory create(CameraResourceModule resourceModule,
      Provider<FileResourceReader> fileProvider) {
    return new FileResourceProviderFactory(resourceModule, fileProvider);
  }
}
