/*
 * Builds a LocalProjectProvider from an Android Context using
 * ExtractionModule.provideLocalProjectProvider. Unlike its neighbours, this factory has no
 * separate typed getter, because get() already declares the LocalProjectProvider return type. Each
 * get() fetches the Context again and calls the module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.mobile.sdk.extract.id.LocalProjectProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalProjectProviderFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the Android Context handed to the module.
   */
  private final Provider<Context> contextProvider;

  public LocalProjectProviderFactory(ExtractionModule extractionModule, Provider<Context> context) {
    this.module = extractionModule;
    this.contextProvider = context;
  }

  /**
   * This is a covariant override of Factory's Object-returning get(), so callers get the typed
   * value directly.
   */
  @Override public LocalProjectProvider get() {
    return provideLocalProjectProvider(module, contextProvider.get());
  }

  public static LocalProjectProviderFactory create(ExtractionModule extractionModule, Provider<Context> contextProvider) {
    return new LocalProjectProviderFactory(extractionModule, contextProvider);
  }

  /**
   * Callers holding a Context can use this directly; a null result raises NullPointerException via
   * checkNotNullFromProvides.
   */
  public static LocalProjectProvider provideLocalProjectProvider(ExtractionModule extractionModule, Context context) {
    LocalProjectProvider localProjectProvider = (extractionModule.provideLocalProjectProvider(context));
    return Preconditions.checkNotNullFromProvides(localProjectProvider);
  }
}
