package com.raltevo.android.vhbuildertools.F5;

import android.accounts.AccountManager;

import com.ts.common.internal.core.collection.impl.AccountsCollector;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link AccountsCollector} instances built from the injected dependencies.
 */
public final class AccountsCollectorFactory implements Factory {

	/**
	 * Queried on every get() call, so whether the AccountManager is shared depends on the
	 * provider, not on this factory.
	 */
	private final Provider<AccountManager> accountManagerProvider;

	public AccountsCollectorFactory(Provider<AccountManager> accountManagerProvider) {
		this.accountManagerProvider = accountManagerProvider;
	}

	/**
	 * Static twin of the constructor, for callers that prefer a factory method.
	 */
	public static AccountsCollectorFactory create(Provider<AccountManager> accountManagerProvider) {
		return new AccountsCollectorFactory(accountManagerProvider);
	}

	@Override
    public AccountsCollector get() {
		// Builds a new collector on every call.
		return new AccountsCollector(accountManagerProvider.get());
	}
}
