/*
 * Supplies the Collector bound as "contacts": get() draws a ContactsCollector from its provider
 * and sends it through CollectorModule, which returns the same object typed as Collector.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.ContactsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContactsCollectorFactory implements Factory {
  private final CollectorModule module;

  /**
   * Read only inside get(), so constructing the factory never requests the collector.
   */
  private final Provider<ContactsCollector> providerProvider;

  public ContactsCollectorFactory(CollectorModule module,
      Provider<ContactsCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    return proxyProvideContactsCollector(module, providerProvider.get());
  }

  public static ContactsCollectorFactory create(CollectorModule module,
      Provider<ContactsCollector> providerProvider) {
    return new ContactsCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideContactsCollector(CollectorModule instance,
      ContactsCollector provider) {
    // The module method returns its argument, so this throws NullPointerException only when the
    // provider itself produced null.
    return Preconditions.checkNotNull(instance.provideContactsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
