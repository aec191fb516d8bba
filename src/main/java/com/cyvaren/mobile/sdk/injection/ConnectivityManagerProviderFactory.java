/*
 * Supplies an Android ConnectivityManager by giving the ContextServices module a Context. Each get
 * call asks contextProvider for a Context and passes it to the static provideConnectivityManager.
 * That method null-checks the module's result, and nothing is cached here.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectivityManagerProviderFactory implements Factory {
  private final ContextServices appModule;

  private final Provider<Context> contextProvider;

  public ConnectivityManagerProviderFactory(ContextServices appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return getConnectivityManager();
  }

  public ConnectivityManager getConnectivityManager() {
    // The Context is resolved when the manager is requested, not when the factory is built.
    return provideConnectivityManager(appModule, contextProvider.get());
  }

  public static ConnectivityManager provideConnectivityManager(ContextServices appModule, Context context) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of injecting null.
    return Preconditions.checkNotNullFromProvides(appModule.getConnectivityManager(context));
  }

  public static ConnectivityManagerProviderFactory create(ContextServices appModule, Provider<Context> contextProvider) {
    return new ConnectivityManagerProviderFactory(appModule, contextProvider);
  }
}
