package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.ts.common.internal.core.collection.impl.ExternalSdkCollector;

import javax.inject.Provider;

/**
 * Supplies the Collector named "external_sdk_details". The qualifier string differs from the
 * ExternalSdk names used here, so injection sites must use the string.
 */
public final class ExternalSdkCollectorFactory implements f {
  private final CollectorModule module;

  private final Provider<ExternalSdkCollector> providerProvider;

  public ExternalSdkCollectorFactory(CollectorModule module,
      Provider<ExternalSdkCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    // Fetches from the provider on every call, with nothing cached.
    return proxyProvideExternalSdkCollector(module, providerProvider.get());
  }

  public static ExternalSdkCollectorFactory create(CollectorModule module,
      Provider<ExternalSdkCollector> providerProvider) {
    return new ExternalSdkCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideExternalSdkCollector(CollectorModule instance,
      ExternalSdkCollector provider) {
    return e.c(instance.provideExternalSdkCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
