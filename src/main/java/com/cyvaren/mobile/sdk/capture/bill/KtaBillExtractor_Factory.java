/*
 * Lets Dagger build KtaBillExtractor objects: it keeps providers for the two constructor
 * arguments, and each get() takes one value from each provider and passes them to newInstance,
 * which calls the constructor.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KtaBillExtractor_Factory implements Factory {
    private final Provider<IKtaSessionIdProviderFactory> factoryProvider;
    private final Provider<IImageToByteArray> arrayProvider;

    @Override
    public KtaBillExtractor get() {
        // Both providers are read at call time, so whether repeated calls share dependencies
        // depends on how those providers are scoped.
        return newInstance(factoryProvider.get(), arrayProvider.get());
    }

    public KtaBillExtractor_Factory(Provider<IKtaSessionIdProviderFactory> factoryProvider, Provider<IImageToByteArray> arrayProvider) {
        this.factoryProvider = factoryProvider;
        this.arrayProvider = arrayProvider;
    }

    public static KtaBillExtractor_Factory create(Provider<IKtaSessionIdProviderFactory> factoryProvider, Provider<IImageToByteArray> arrayProvider) {
        return new KtaBillExtractor_Factory(factoryProvider, arrayProvider);
    }

    public static KtaBillExtractor newInstance(IKtaSessionIdProviderFactory factory, IImageToByteArray array) {
        return new KtaBillExtractor(factory, array);
    }
}
