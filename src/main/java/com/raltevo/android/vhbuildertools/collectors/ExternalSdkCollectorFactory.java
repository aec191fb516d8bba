/*
 * Supplies the Collector bound as "external_sdk_details": get() requests an ExternalSdkCollector
 * from its provider and passes it through CollectorModule, which returns it as a Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.ExternalSdkCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExternalSdkCollectorFactory implements Factory {
  private final CollectorModule module;

  private final Provider<ExternalSdkCollector> providerProvider;

  public ExternalSdkCollectorFactory(CollectorModule module,
      Provider<ExternalSdkCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    return proxyProvideExternalSdkCollector(module, providerProvider.get());
  }

  /**
   * Static creator with the same effect as the constructor; neither checks its arguments.
   */
  public static ExternalSdkCollectorFactory create(CollectorModule module,
      Provider<ExternalSdkCollector> providerProvider) {
    return new ExternalSdkCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideExternalSdkCollector(CollectorModule instance,
      ExternalSdkCollector provider) {
    // The static form can be called directly with a ready collector; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideExternalSdkCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
