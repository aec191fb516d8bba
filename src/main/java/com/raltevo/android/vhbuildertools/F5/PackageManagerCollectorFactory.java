package com.raltevo.android.vhbuildertools.F5;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.InstalledPackagesCollector} instances built from the injected dependencies.
 */
public final class PackageManagerCollectorFactory implements Factory {

	/**
	 * Queried on every get() call, so whether the PackageManager is shared depends on the
	 * provider.
	 */
	private final Provider<PackageManager> packageManagerProvider;

	public PackageManagerCollectorFactory(Provider<PackageManager> packageManagerProvider) {
		this.packageManagerProvider = packageManagerProvider;
	}

	/**
	 * Static twin of the constructor.
	 */
	public static PackageManagerCollectorFactory create(Provider<PackageManager> packageManagerProvider) {
		return new PackageManagerCollectorFactory(packageManagerProvider);
	}

	@Override
    public com.ts.common.internal.core.collection.impl.InstalledPackagesCollector get() {
		// Builds a new instance on every call.
		return new com.ts.common.internal.core.collection.impl.InstalledPackagesCollector(packageManagerProvider.get());
	}
}
