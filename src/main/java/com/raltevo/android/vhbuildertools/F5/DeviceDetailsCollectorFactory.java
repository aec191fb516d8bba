package com.raltevo.android.vhbuildertools.F5;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.N5.CameraFeatureCheck;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link DeviceDetailsCollector} instances built from the injected dependencies.
 */
public final class DeviceDetailsCollectorFactory implements Factory {

	/**
	 * All eight provider types differ, so swapping two arguments fails to compile rather than
	 * wiring the wrong dependency. The field names configProvider and cacheProvider do not match
	 * the types they hold.
	 */
	private final Provider<Context> contextProvider;
	private final Provider<TelephonyManager> telephonyManagerProvider;
	private final Provider<WifiManager> wifiManagerProvider;
	private final Provider<ContentResolver> contentResolverProvider;
	private final Provider<ConnectivityManager> connectivityManagerProvider;
	private final Provider<PackageManager> packageManagerProvider;
	private final Provider<Encryptor> configProvider;
	private final Provider<CameraFeatureCheck> cacheProvider;

	public DeviceDetailsCollectorFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<WifiManager> wifiManagerProvider, Provider<ContentResolver> contentResolverProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<PackageManager> packageManagerProvider, Provider<Encryptor> configProvider, Provider<CameraFeatureCheck> cacheProvider) {
		this.contextProvider = contextProvider;
		this.telephonyManagerProvider = telephonyManagerProvider;
		this.wifiManagerProvider = wifiManagerProvider;
		this.contentResolverProvider = contentResolverProvider;
		this.connectivityManagerProvider = connectivityManagerProvider;
		this.packageManagerProvider = packageManagerProvider;
		this.configProvider = configProvider;
		this.cacheProvider = cacheProvider;
	}

	/**
	 * Static twin of the constructor; the argument order is identical.
	 */
	public static DeviceDetailsCollectorFactory create(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<WifiManager> wifiManagerProvider, Provider<ContentResolver> contentResolverProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<PackageManager> packageManagerProvider, Provider<Encryptor> configProvider, Provider<CameraFeatureCheck> cacheProvider) {
		return new DeviceDetailsCollectorFactory(contextProvider, telephonyManagerProvider, wifiManagerProvider, contentResolverProvider, connectivityManagerProvider, packageManagerProvider, configProvider, cacheProvider);
	}

	@Override
    public DeviceDetailsCollector get() {
		// Every provider is queried on each call, in the order the constructor declares. Each call
		// builds a new collector, so per-call cost grows with whatever these providers create. The
		// Encryptor goes in seventh and the CameraFeatureCheck eighth.
		return new DeviceDetailsCollector(contextProvider.get(), telephonyManagerProvider.get(),
				wifiManagerProvider.get(),
				contentResolverProvider.get(),
				connectivityManagerProvider.get(),
				packageManagerProvider.get(),
				configProvider.get(),
				cacheProvider.get());
	}
}
