package com.raltevo.android.vhbuildertools.F5;

import android.content.pm.PackageManager;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.HwAuthenticatorsCollector} instances built from the injected dependencies.
 */
public final class DependencyPackageCollectorFactory implements Factory {

	/**
	 * Both providers are queried on every get() call, so sharing of the authenticator and package
	 * manager depends on them.
	 */
	private final Provider<BaseBiometricAuthenticator> dependencyProvider;
	private final Provider<PackageManager> packageManagerProvider;

	public DependencyPackageCollectorFactory(Provider<BaseBiometricAuthenticator> dependencyProvider, Provider<PackageManager> packageManagerProvider) {
		this.dependencyProvider = dependencyProvider;
		this.packageManagerProvider = packageManagerProvider;
	}

	/**
	 * Static twin of the constructor; the argument order is identical.
	 */
	public static DependencyPackageCollectorFactory create(Provider<BaseBiometricAuthenticator> dependencyProvider, Provider<PackageManager> packageManagerProvider) {
		return new DependencyPackageCollectorFactory(dependencyProvider, packageManagerProvider);
	}

	@Override
    public com.ts.common.internal.core.collection.impl.HwAuthenticatorsCollector get() {
		// The BaseBiometricAuthenticator is passed first and the PackageManager second. Each call
		// builds a new instance.
		return new com.ts.common.internal.core.collection.impl.HwAuthenticatorsCollector(dependencyProvider.get(), packageManagerProvider.get());
	}
}
