/*
 * Supplies the CollectionApi: get() takes a CollectionApiImpl from its provider and passes it
 * through CollectorModule, which returns the same object typed as the interface.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.collectionimpl.CollectionApiImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DefaultCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Unlike the per-source factories, this one yields CollectionApi rather than Collector, and its
   * binding carries no name qualifier.
   */
  private final Provider<CollectionApiImpl> providerProvider;

  public DefaultCollectorFactory(CollectorModule module,
      Provider<CollectionApiImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public CollectionApi get() {
    return proxyProvideDefaultCollector(module, providerProvider.get());
  }

  public static DefaultCollectorFactory create(CollectorModule module,
      Provider<CollectionApiImpl> providerProvider) {
    return new DefaultCollectorFactory(module, providerProvider);
  }

  public static CollectionApi proxyProvideDefaultCollector(CollectorModule instance,
      CollectionApiImpl provider) {
    // A null CollectionApiImpl from the provider passes through the module and throws
    // NullPointerException here.
    return Preconditions.checkNotNull(instance.provideDefaultCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
