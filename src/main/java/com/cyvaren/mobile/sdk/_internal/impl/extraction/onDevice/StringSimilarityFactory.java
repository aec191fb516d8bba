/*
 * Returns a new StringSimilarityCalculator on every get; only the factory itself is shared, as a
 * singleton.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class StringSimilarityFactory implements Factory {
    /**
     * The holder class is initialised on the first getInstance call, so the JVM's class
     * initialisation creates the singleton lazily and only once.
     */
    private static final class SingletonHolder {
        private static final StringSimilarityFactory INSTANCE = new StringSimilarityFactory();
    }

    public static StringSimilarityFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Object get() {
        return getCalculator();
    }

    public StringSimilarityCalculator getCalculator() {
        return createCalculator();
    }

    public static StringSimilarityCalculator createCalculator() {
        return new StringSimilarityCalculator();
    }
}
