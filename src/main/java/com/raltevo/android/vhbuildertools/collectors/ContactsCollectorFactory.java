package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.ts.common.internal.core.collection.impl.ContactsCollector;

import javax.inject.Provider;

/**
 * Supplies the "contacts" Collector. It holds only the module and a provider, so each get produces
 * whatever the provider returns at that moment.
 */
public final class ContactsCollectorFactory implements f {
  private final CollectorModule module;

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

  /**
   * Static form of the binding, usable without a factory instance.
   */
  public static Collector proxyProvideContactsCollector(CollectorModule instance,
      ContactsCollector provider) {
    return e.c(instance.provideContactsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
