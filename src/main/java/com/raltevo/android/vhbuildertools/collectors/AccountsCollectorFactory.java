/*
 * Turns an injected AccountsCollector into a plain Collector: get() pulls the concrete collector
 * from its provider and passes it through CollectorModule, which returns it as the interface type
 * under the "accounts" name.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.Collector;
import com.ts.common.internal.core.collection.impl.AccountsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountsCollectorFactory implements Factory {
  private final CollectorModule module;

  private final Provider<AccountsCollector> providerProvider;

  public AccountsCollectorFactory(CollectorModule module,
      Provider<AccountsCollector> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Collector get() {
    // Each call asks the provider again, so whether the same instance comes back depends on how
    // that provider is scoped.
    return proxyProvideAccountsCollector(module, providerProvider.get());
  }

  public static AccountsCollectorFactory create(CollectorModule module,
      Provider<AccountsCollector> providerProvider) {
    return new AccountsCollectorFactory(module, providerProvider);
  }

  public static Collector proxyProvideAccountsCollector(CollectorModule instance,
      AccountsCollector provider) {
    // The module returns its argument, so this raises NullPointerException only when the provider
    // produced null.
    return Preconditions.checkNotNull(instance.provideAccountsCollector(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
