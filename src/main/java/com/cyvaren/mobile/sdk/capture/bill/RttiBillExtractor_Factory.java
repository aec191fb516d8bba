/*
 * Lets Dagger build RttiBillExtractor objects: get() reads the one held provider and passes its
 * value to newInstance, which calls the constructor, while create wraps a provider in a new
 * factory.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RttiBillExtractor_Factory implements Factory {
    private final Provider<IImageToByteArray> arrayProvider;

    @Override
    public RttiBillExtractor get() {
        // The provider is read on each call, not when the factory is constructed.
        return newInstance(arrayProvider.get());
    }

    public RttiBillExtractor_Factory(Provider<IImageToByteArray> arrayProvider) {
        this.arrayProvider = arrayProvider;
    }

    public static RttiBillExtractor_Factory create(Provider<IImageToByteArray> arrayProvider) {
        return new RttiBillExtractor_Factory(arrayProvider);
    }

    public static RttiBillExtractor newInstance(IImageToByteArray array) {
        return new RttiBillExtractor(array);
    }
}
