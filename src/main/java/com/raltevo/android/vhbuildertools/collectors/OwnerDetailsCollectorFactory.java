/*
 * Supplies the Collector bound as "owner_details": get() draws an OwnerDetailsCollector from its
 * provider and passes it through CollectorModule, which returns the same object typed as
 * Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OwnerDetailsCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Only read inside get(), so building the factory does not request the collector.
   */
  private final Provider<OwnerDetailsCollector> providerProvider;

  public OwnerDetailsCollectorFactory(CollectorModule module,
      Provider<OwnerDetailsCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    return proxyProvideOwnerDetailsCollector(module, providerProvider.get());
  }

  public static OwnerDetailsCollectorFactory create(CollectorModule module,
      Provider<OwnerDetailsCollector> providerProvider) {
    return new OwnerDetailsCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideOwnerDetailsCollector(CollectorModule instance,
      OwnerDetailsCollector provider) {
    // A null from the provider passes through the module unchanged and is stopped here with
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideOwnerDetailsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
