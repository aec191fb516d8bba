package com.raltevo.android.vhbuildertools.F5;

import dagger.internal.Factory;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.BluetoothAccessoriesCollector} instances.
 */
public final class NoArgCollectorFactory implements Factory {

	/**
	 * Created eagerly when the class loads; every caller shares this one factory.
	 */
	private static final NoArgCollectorFactory instance = new NoArgCollectorFactory();

	public static NoArgCollectorFactory getInstance() {
		return instance;
	}

	@Override
    public com.ts.common.internal.core.collection.impl.BluetoothAccessoriesCollector get() {
		// The factory is shared, but each call still returns a new instance.
		return new com.ts.common.internal.core.collection.impl.BluetoothAccessoriesCollector();
	}
}
