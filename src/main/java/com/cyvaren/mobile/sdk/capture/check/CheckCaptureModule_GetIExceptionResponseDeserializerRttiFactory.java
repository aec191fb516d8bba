/*
 * Dagger factory that supplies the IExceptionResponseDeserializer binding for the Rtti variant.
 * get() pulls a CheckCaptureModule.RttiExceptionResponseDeserializer from its provider and passes
 * it, with the stored module, to the static getIExceptionResponseDeserializerRtti helper, which
 * returns the module's result.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetIExceptionResponseDeserializerRttiFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<CheckCaptureModule.RttiExceptionResponseDeserializer> exceptionResponseDeserializerProvider;

    public CheckCaptureModule_GetIExceptionResponseDeserializerRttiFactory(CheckCaptureModule module, Provider<CheckCaptureModule.RttiExceptionResponseDeserializer> exceptionResponseDeserializerProvider) {
        this.module = module;
        this.exceptionResponseDeserializerProvider = exceptionResponseDeserializerProvider;
    }

    @Override
    public IExceptionResponseDeserializer get() {
        // The provider is asked again on every get(), so whether the deserializer is shared
        // depends on the provider passed in, not on this factory.
        return getIExceptionResponseDeserializerRtti(this.module, this.exceptionResponseDeserializerProvider.get());
    }

    public static CheckCaptureModule_GetIExceptionResponseDeserializerRttiFactory create(CheckCaptureModule module, Provider<CheckCaptureModule.RttiExceptionResponseDeserializer> provider) {
        return new CheckCaptureModule_GetIExceptionResponseDeserializerRttiFactory(module, provider);
    }

    /**
     * The argument is typed Object and cast inside, so anything other than a
     * RttiExceptionResponseDeserializer fails with ClassCastException; checkNotNullFromProvides
     * throws NullPointerException if the module method returns null.
     */
    public static IExceptionResponseDeserializer getIExceptionResponseDeserializerRtti(CheckCaptureModule module, Object obj) {
        return Preconditions.checkNotNullFromProvides(module.getIExceptionResponseDeserializerRtti((CheckCaptureModule.RttiExceptionResponseDeserializer) obj));
    }
}
