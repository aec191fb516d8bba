/*
 * Supplies the File returned by ExtractionModule.provideCacheDir for a Context. get calls
 * createDir, which resolves the Context provider and passes the Context, together with the stored
 * module, to provideDir.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.io.File;

import javax.inject.Provider;

public final class ModelDirectoryFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<Context> contextProvider;

  public ModelDirectoryFactory(ExtractionModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ModelDirectoryFactory create(ExtractionModule module,
      Provider<Context> contextProvider) {
    return new ModelDirectoryFactory(module, contextProvider);
  }

  public static File provideDir(ExtractionModule module, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if provideCacheDir returns null, so
    // callers never receive a null File from this factory.
    return Preconditions.checkNotNullFromProvides(module.provideCacheDir(context));
  }

  @Override
  public Object get() {
    return createDir();
  }

  public File createDir() {
    return provideDir(module, contextProvider.get());
  }
}
