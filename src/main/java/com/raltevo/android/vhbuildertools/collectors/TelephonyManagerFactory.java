/*
 * Supplies a TelephonyManager: get() takes a Context from its provider and SystemServicesModule
 * looks up the telephony system service.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TelephonyManagerFactory implements Factory {
  private final SystemServicesModule module;

  private final Provider<Context> providerProvider;

  public TelephonyManagerFactory(SystemServicesModule module, Provider<Context> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public TelephonyManager get() {
    // A Context is requested on every call rather than kept in the factory.
    return proxyProvideTelephonyManager(module, providerProvider.get());
  }

  public static TelephonyManagerFactory create(SystemServicesModule module,
      Provider<Context> providerProvider) {
    return new TelephonyManagerFactory(module, providerProvider);
  }

  public static TelephonyManager proxyProvideTelephonyManager(SystemServicesModule instance,
      Context provider) {
    // If getSystemService yields null for the telephony service, the caller gets
    // NullPointerException with this message instead of null.
    return Preconditions.checkNotNull(instance.provideTelephonyManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
