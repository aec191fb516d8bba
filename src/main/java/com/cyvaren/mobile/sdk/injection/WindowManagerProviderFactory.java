/*
 * Supplies an Android WindowManager by handing a Context to the ContextServices module. Each get
 * call asks contextProvider for a Context and calls the static provideWindowManager. That method
 * null-checks the module's result.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;
import android.view.WindowManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WindowManagerProviderFactory implements Factory {
  private final ContextServices appModule;

  private final Provider<Context> contextProvider;

  public WindowManagerProviderFactory(ContextServices appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return getWindowManager();
  }

  public WindowManager getWindowManager() {
    // The Context is obtained at call time, so the provider controls which Context backs the
    // manager.
    return provideWindowManager(appModule, contextProvider.get());
  }

  public static WindowManager provideWindowManager(ContextServices appModule, Context context) {
    // A null WindowManager from the module makes checkNotNullFromProvides throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(appModule.getWindowManager(context));
  }

  public static WindowManagerProviderFactory create(ContextServices appModule, Provider<Context> contextProvider) {
    return new WindowManagerProviderFactory(appModule, contextProvider);
  }
}
