/*
 * Supplies a PackageManager: get() takes a Context from its provider and lets SystemServicesModule
 * return that Context's package manager.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PackageManagerFactory implements Factory {
  private final SystemServicesModule module;

  private final Provider<Context> providerProvider;

  public PackageManagerFactory(SystemServicesModule module, Provider<Context> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public PackageManager get() {
    // The Context is requested per call, so this factory keeps only the provider between calls.
    return proxyProvidePackageManager(module, providerProvider.get());
  }

  public static PackageManagerFactory create(SystemServicesModule module,
      Provider<Context> providerProvider) {
    return new PackageManagerFactory(module, providerProvider);
  }

  public static PackageManager proxyProvidePackageManager(SystemServicesModule instance,
      Context provider) {
    // A null package manager throws NullPointerException with this message rather than reaching
    // callers.
    return Preconditions.checkNotNull(instance.providePackageManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
