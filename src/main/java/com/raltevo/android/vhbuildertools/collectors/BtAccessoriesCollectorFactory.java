/*
 * Supplies the Collector bound as "bt_accessories": get() takes a BluetoothAccessoriesCollector
 * from its provider and passes it through CollectorModule, which returns it unchanged as a
 * Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.BluetoothAccessoriesCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BtAccessoriesCollectorFactory implements Factory {
  private final CollectorModule module;

  private final Provider<BluetoothAccessoriesCollector> providerProvider;

  public BtAccessoriesCollectorFactory(CollectorModule module,
      Provider<BluetoothAccessoriesCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    return proxyProvideBtAccessoriesCollector(module, providerProvider.get());
  }

  /**
   * Static creator equivalent to the constructor; it stores both arguments without checking them,
   * so a null module or provider only fails once get() runs.
   */
  public static BtAccessoriesCollectorFactory create(CollectorModule module,
      Provider<BluetoothAccessoriesCollector> providerProvider) {
    return new BtAccessoriesCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideBtAccessoriesCollector(CollectorModule instance,
      BluetoothAccessoriesCollector provider) {
    // A null from provideBtAccessoriesCollector throws NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(instance.provideBtAccessoriesCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
