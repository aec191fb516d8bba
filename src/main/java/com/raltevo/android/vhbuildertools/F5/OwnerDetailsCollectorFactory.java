package com.raltevo.android.vhbuildertools.F5;

import android.accounts.AccountManager;
import android.content.ContentResolver;

import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link OwnerDetailsCollector} instances built from the injected dependencies.
 */
public final class OwnerDetailsCollectorFactory implements Factory {

	/**
	 * Both providers are read on every get() call, not stored values.
	 */
	private final Provider<AccountManager> accountManagerProvider;
	private final Provider<ContentResolver> contentResolverProvider;

	public OwnerDetailsCollectorFactory(Provider<AccountManager> accountManagerProvider, Provider<ContentResolver> contentResolverProvider) {
		this.accountManagerProvider = accountManagerProvider;
		this.contentResolverProvider = contentResolverProvider;
	}

	/**
	 * p1 is the AccountManager provider and p2 the ContentResolver provider, in constructor order.
	 */
	public static OwnerDetailsCollectorFactory create(Provider<AccountManager> p1, Provider<ContentResolver> p2) {
		return new OwnerDetailsCollectorFactory(p1, p2);
	}

	@Override
    public OwnerDetailsCollector get() {
		// Builds a new collector on every call, with the account manager first.
		return new OwnerDetailsCollector(accountManagerProvider.get(), contentResolverProvider.get());
	}
}
