/*
 * Supplies the Collector bound as "installed_packages": get() obtains an
 * InstalledPackagesCollector from its provider and passes it through CollectorModule, which
 * returns it unchanged as a Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.InstalledPackagesCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InstalledPackagesCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Stored instead of a collector, so nothing is requested from it until get() is called.
   */
  private final Provider<InstalledPackagesCollector> providerProvider;

  public InstalledPackagesCollectorFactory(CollectorModule module,
      Provider<InstalledPackagesCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    return proxyProvideInstalledPackagesCollector(module, providerProvider.get());
  }

  public static InstalledPackagesCollectorFactory create(CollectorModule module,
      Provider<InstalledPackagesCollector> providerProvider) {
    return new InstalledPackagesCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideInstalledPackagesCollector(CollectorModule instance,
      InstalledPackagesCollector provider) {
    // provideInstalledPackagesCollector returns its argument, so this throws NullPointerException
    // only if the provider gave null.
    return Preconditions.checkNotNull(instance.provideInstalledPackagesCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
