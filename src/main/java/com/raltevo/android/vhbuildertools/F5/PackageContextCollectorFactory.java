package com.raltevo.android.vhbuildertools.F5;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.AppPermissionsCollector} instances built from the injected dependencies.
 */
public final class PackageContextCollectorFactory implements Factory {

	/**
	 * Both providers are read on each get() call, not when the factory is constructed.
	 */
	private final Provider<Context> contextProvider;
	private final Provider<PackageManager> packageManagerProvider;

	public PackageContextCollectorFactory(Provider<Context> contextProvider, Provider<PackageManager> packageManagerProvider) {
		this.contextProvider = contextProvider;
		this.packageManagerProvider = packageManagerProvider;
	}

	/**
	 * Static twin of the constructor; it takes the same arguments in the same order.
	 */
	public static PackageContextCollectorFactory create(Provider<Context> contextProvider, Provider<PackageManager> packageManagerProvider) {
		return new PackageContextCollectorFactory(contextProvider, packageManagerProvider);
	}

	@Override
    public com.ts.common.internal.core.collection.impl.AppPermissionsCollector get() {
		// Returns a new instance on every call, from the context first and the package manager
		// second.
		return new com.ts.common.internal.core.collection.impl.AppPermissionsCollector(contextProvider.get(),packageManagerProvider.get());
	}
}
