/*
 * Supplies the Collector bound as "location": get() takes a LocationCollector from its provider
 * and CollectorModule hands it back as a Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.LocationCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocationCollectorFactory implements Factory {
  private final CollectorModule module;

  private final Provider<LocationCollector> providerProvider;

  public LocationCollectorFactory(CollectorModule module,
      Provider<LocationCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    // The provider is read on every call; nothing is cached in this factory.
    return proxyProvideLocationCollector(module, providerProvider.get());
  }

  public static LocationCollectorFactory create(CollectorModule module,
      Provider<LocationCollector> providerProvider) {
    // Static creator; equivalent to calling the constructor with the same two arguments.
    return new LocationCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideLocationCollector(CollectorModule instance,
      LocationCollector provider) {
    // Rejects a null module result with NullPointerException and this message, so callers of get()
    // never receive null.
    return Preconditions.checkNotNull(instance.provideLocationCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
