/*
 * Supplies an Android AssetManager by passing a Context to the ContextServices module. Each get
 * call takes a fresh Context from contextProvider and hands it to the static provideAssetManager.
 * This class holds no result between calls.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;
import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AssetManagerProviderFactory implements Factory {
  private final ContextServices appModule;

  private final Provider<Context> contextProvider;

  public AssetManagerProviderFactory(ContextServices appModule,
      Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return getAssetManager();
  }

  public AssetManager getAssetManager() {
    // The Context is requested at call time, not at construction, so the provider can change what
    // it returns between calls.
    return provideAssetManager(appModule, contextProvider.get());
  }

  public static AssetManager provideAssetManager(ContextServices appModule, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // AssetManager is never injected.
    return Preconditions.checkNotNullFromProvides(appModule.getAssetManager(context));
  }

  public static AssetManagerProviderFactory create(ContextServices appModule,
      Provider<Context> contextProvider) {
    return new AssetManagerProviderFactory(appModule, contextProvider);
  }
}
