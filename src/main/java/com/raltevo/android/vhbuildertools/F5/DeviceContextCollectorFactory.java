package com.raltevo.android.vhbuildertools.F5;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.ExternalSdkCollector} instances built from the injected dependencies.
 */
public final class DeviceContextCollectorFactory implements Factory {

	/**
	 * Read on every get() call rather than at construction.
	 */
	private final Provider<Context> contextProvider;

	public DeviceContextCollectorFactory(Provider<Context> contextProvider){
		this.contextProvider = contextProvider;
	}

	/**
	 * Static twin of the constructor.
	 */
	public static DeviceContextCollectorFactory create(Provider<Context> contextProvider){
		return new DeviceContextCollectorFactory(contextProvider);
	}

	@Override
    public com.ts.common.internal.core.collection.impl.ExternalSdkCollector get() {
		// Builds a new instance from the context on every call.
		return new com.ts.common.internal.core.collection.impl.ExternalSdkCollector(contextProvider.get());
	}
}
