/*
 * Turns a CheckCaptureModule.KtaExceptionResponseDeserializer from its provider into an
 * IExceptionResponseDeserializer by calling the module's getIExceptionResponseDeserializerKta
 * through a static helper, which checks the module's result for null.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIExceptionResponseDeserializerKtaFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<CheckCaptureModule.KtaExceptionResponseDeserializer> deserializerProvider;

    @Override
    public IExceptionResponseDeserializer get() {
        // The provider's type guarantees that the value passed on is a
        // KtaExceptionResponseDeserializer, so the cast in the helper succeeds on this path.
        return getIExceptionResponseDeserializerKta(module, deserializerProvider.get());
    }

    public CheckCaptureModule_GetIExceptionResponseDeserializerKtaFactory(CheckCaptureModule module, Provider<CheckCaptureModule.KtaExceptionResponseDeserializer> deserializerProvider) {
        this.module = module;
        this.deserializerProvider = deserializerProvider;
    }

    public static CheckCaptureModule_GetIExceptionResponseDeserializerKtaFactory create(CheckCaptureModule module, Provider<CheckCaptureModule.KtaExceptionResponseDeserializer> deserializerProvider) {
        return new CheckCaptureModule_GetIExceptionResponseDeserializerKtaFactory(module, deserializerProvider);
    }

    /**
     * Takes Object and casts it. A caller passing any other type gets ClassCastException before
     * the module is called, and a null module result gives NullPointerException.
     */
    public static IExceptionResponseDeserializer getIExceptionResponseDeserializerKta(CheckCaptureModule instance, Object deserializer) {
        return Preconditions.checkNotNullFromProvides(instance.getIExceptionResponseDeserializerKta((CheckCaptureModule.KtaExceptionResponseDeserializer) deserializer));
    }
}
