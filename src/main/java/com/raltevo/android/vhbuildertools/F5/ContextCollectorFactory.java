package com.raltevo.android.vhbuildertools.F5;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.LocationCollector} instances built from the injected dependencies.
 */
public final class ContextCollectorFactory implements Factory {

	/**
	 * Read on every get() call, not when the factory is built.
	 */
	private final Provider<Context> contextProvider;

	public ContextCollectorFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	/**
	 * Static twin of the constructor.
	 */
	public static ContextCollectorFactory create(Provider<Context> contextProvider) {
		return new ContextCollectorFactory(contextProvider);
	}

	@Override
    public com.ts.common.internal.core.collection.impl.LocationCollector get() {
		// Builds a new instance from the context on every call.
		return new com.ts.common.internal.core.collection.impl.LocationCollector(contextProvider.get());
	}
}
