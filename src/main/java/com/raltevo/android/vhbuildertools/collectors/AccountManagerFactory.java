/*
 * Supplies an AccountManager on demand: get() asks the Context provider for a Context on each call
 * and hands it to SystemServicesModule, which resolves the manager from it.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountManagerFactory implements Factory {
  private final SystemServicesModule module;

  private final Provider<Context> providerProvider;

  public AccountManagerFactory(SystemServicesModule module, Provider<Context> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AccountManager get() {
    // The Context is fetched here rather than at construction, so each call sees whatever the
    // provider currently yields.
    return proxyProvideAccountManager(module, providerProvider.get());
  }

  public static AccountManagerFactory create(SystemServicesModule module,
      Provider<Context> providerProvider) {
    return new AccountManagerFactory(module, providerProvider);
  }

  public static AccountManager proxyProvideAccountManager(SystemServicesModule instance,
      Context provider) {
    // A null result from the module throws NullPointerException with this message instead of being
    // passed on to callers.
    return Preconditions.checkNotNull(instance.provideAccountManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
