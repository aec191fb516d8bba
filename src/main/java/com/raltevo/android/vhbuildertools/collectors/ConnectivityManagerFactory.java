/*
 * Supplies a ConnectivityManager: get() takes a Context from its provider and lets
 * SystemServicesModule look up the connectivity system service, with a null result rejected.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectivityManagerFactory implements Factory {
  private final SystemServicesModule module;

  private final Provider<Context> providerProvider;

  public ConnectivityManagerFactory(SystemServicesModule module,
      Provider<Context> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ConnectivityManager get() {
    // A Context is requested on every call, so the factory keeps only the provider between calls,
    // never a Context.
    return proxyProvideConnectivityManager(module, providerProvider.get());
  }

  public static ConnectivityManagerFactory create(SystemServicesModule module,
      Provider<Context> providerProvider) {
    return new ConnectivityManagerFactory(module, providerProvider);
  }

  public static ConnectivityManager proxyProvideConnectivityManager(SystemServicesModule instance,
      Context provider) {
    // getSystemService returns null for an unsupported service name; that case surfaces here as
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideConnectivityManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
