/*
 * Turns an OnDeviceIdFormat from the injected provider into the IdFormat binding via
 * ExtractionModule.provideIdFormat. The constructor and create() only store the module and the
 * provider. Nothing is resolved until get() or createIdFormat() runs, and each run resolves again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdFormat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdFormatProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<OnDeviceIdFormat> provider;

    public IdFormatProviderFactory(ExtractionModule module, Provider<OnDeviceIdFormat> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdFormat provideIdFormat(ExtractionModule module, OnDeviceIdFormat dependency) {
        // A null module result is rejected with a NullPointerException from
        // checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(module.provideIdFormat(dependency));
    }

    public static IdFormatProviderFactory create(ExtractionModule module, Provider<OnDeviceIdFormat> provider) {
        return new IdFormatProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdFormat();
    }

    public IdFormat createIdFormat() {
        return provideIdFormat(module, provider.get());
    }
}
