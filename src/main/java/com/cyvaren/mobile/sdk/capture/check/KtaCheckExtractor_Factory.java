/*
 * Builds KtaCheckExtractor objects through constructor injection, passing a session-id provider
 * factory and an image-to-byte-array converter. Unlike the member-injected factories, it creates
 * each object complete in one step, and it reads both providers once on every get().
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KtaCheckExtractor_Factory implements Factory {
    private final Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory;

    private final Provider<IImageToByteArray> imageToByteArray;

    public KtaCheckExtractor_Factory(
            Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory,
            Provider<IImageToByteArray> imageToByteArray) {
        this.ktaSessionIdProviderFactory = ktaSessionIdProviderFactory;
        this.imageToByteArray = imageToByteArray;
    }

    @Override
    public KtaCheckExtractor get() {
        // Both providers are read in argument order on every call, so each extractor gets whatever
        // instances those providers hand out at that moment.
        return newInstance(ktaSessionIdProviderFactory.get(), imageToByteArray.get());
    }

    public static KtaCheckExtractor_Factory create(
            Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory,
            Provider<IImageToByteArray> imageToByteArray) {
        return new KtaCheckExtractor_Factory(ktaSessionIdProviderFactory, imageToByteArray);
    }

    /**
     * The dependencies are passed straight to the constructor, so the order of parameters here
     * must match the order the KtaCheckExtractor constructor expects.
     */
    public static KtaCheckExtractor newInstance(
            IKtaSessionIdProviderFactory ktaSessionIdProviderFactory,
            IImageToByteArray imageToByteArray) {
        return new KtaCheckExtractor(ktaSessionIdProviderFactory, imageToByteArray);
    }
}
