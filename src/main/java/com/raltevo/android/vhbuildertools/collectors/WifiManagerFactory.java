/*
 * Supplies a WifiManager: get() takes a Context from its provider and SystemServicesModule
 * resolves the Wi-Fi service through that Context's application context.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WifiManagerFactory implements Factory {
  private final SystemServicesModule module;

  /**
   * Any Context works here, since the module switches to its application context before the
   * lookup.
   */
  private final Provider<Context> providerProvider;

  public WifiManagerFactory(SystemServicesModule module, Provider<Context> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public WifiManager get() {
    // The provider is asked for a Context on each call.
    return proxyProvideWifiManager(module, providerProvider.get());
  }

  public static WifiManagerFactory create(SystemServicesModule module,
      Provider<Context> providerProvider) {
    return new WifiManagerFactory(module, providerProvider);
  }

  public static WifiManager proxyProvideWifiManager(SystemServicesModule instance, Context provider) {
    // A null service result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideWifiManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
