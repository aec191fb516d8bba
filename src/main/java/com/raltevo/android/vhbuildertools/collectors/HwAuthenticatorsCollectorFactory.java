/*
 * Supplies the Collector bound as "hw_authenticators": get() takes a HwAuthenticatorsCollector
 * from its provider and CollectorModule returns that same object widened to Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.HwAuthenticatorsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HwAuthenticatorsCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Consulted lazily inside get(); the constructor only stores it.
   */
  private final Provider<HwAuthenticatorsCollector> providerProvider;

  public HwAuthenticatorsCollectorFactory(CollectorModule module,
      Provider<HwAuthenticatorsCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    // Each call goes back to the provider, so instance reuse is decided there, not in this
    // factory.
    return proxyProvideHwAuthenticatorsCollector(module, providerProvider.get());
  }

  public static HwAuthenticatorsCollectorFactory create(CollectorModule module,
      Provider<HwAuthenticatorsCollector> providerProvider) {
    return new HwAuthenticatorsCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideHwAuthenticatorsCollector(CollectorModule instance,
      HwAuthenticatorsCollector provider) {
    // A null from the module becomes a NullPointerException here rather than reaching callers.
    return Preconditions.checkNotNull(instance.provideHwAuthenticatorsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
