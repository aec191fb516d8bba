/*
 * Supplies the Collector bound as "device_details": get() pulls a DeviceDetailsCollector from its
 * provider and CollectorModule hands it back unchanged as a Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceDetailsCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Held instead of the collector itself, so no collector is requested until get() runs.
   */
  private final Provider<DeviceDetailsCollector> providerProvider;

  public DeviceDetailsCollectorFactory(CollectorModule module,
      Provider<DeviceDetailsCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked again on each call; repeated get() calls return the same collector
    // only if that provider does.
    return proxyProvideDeviceDetailsCollector(module, providerProvider.get());
  }

  public static DeviceDetailsCollectorFactory create(CollectorModule module,
      Provider<DeviceDetailsCollector> providerProvider) {
    return new DeviceDetailsCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideDeviceDetailsCollector(CollectorModule instance,
      DeviceDetailsCollector provider) {
    // Fails with NullPointerException when the module result is null.
    return Preconditions.checkNotNull(instance.provideDeviceDetailsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
