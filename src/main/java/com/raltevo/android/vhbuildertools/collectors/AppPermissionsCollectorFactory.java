/*
 * Supplies the Collector bound as "app_permissions": get() obtains an AppPermissionsCollector from
 * its provider and routes it through CollectorModule, which hands back the same object typed as
 * Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.AppPermissionsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppPermissionsCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Provider of the concrete collector; it is read lazily, only inside get(), never in the
   * constructor.
   */
  private final Provider<AppPermissionsCollector> providerProvider;

  public AppPermissionsCollectorFactory(CollectorModule module,
      Provider<AppPermissionsCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    return proxyProvideAppPermissionsCollector(module, providerProvider.get());
  }

  public static AppPermissionsCollectorFactory create(CollectorModule module,
      Provider<AppPermissionsCollector> providerProvider) {
    return new AppPermissionsCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideAppPermissionsCollector(CollectorModule instance,
      AppPermissionsCollector provider) {
    // The static form lets a caller that already holds both the module and the collector skip the
    // provider; a null return throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideAppPermissionsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
