/*
 * Turns a BillCaptureModule.RttiExceptionResponseDeserializer from a provider into an
 * IExceptionResponseDeserializer through the module's getIExceptionResponseDeserializerRtti. get()
 * resolves the provider per call. The static method casts the value and then null-checks what the
 * module returns.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIExceptionResponseDeserializerRttiFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Because this provider is typed, the cast in the static method always succeeds for values
     * that come through get().
     */
    private final Provider<BillCaptureModule.RttiExceptionResponseDeserializer> rttiDeserializerProvider;

    @Override
    public IExceptionResponseDeserializer get() {
        return getIExceptionResponseDeserializerRtti(module, rttiDeserializerProvider.get());
    }

    /**
     * Keeps the module and the provider; nothing is resolved at construction.
     */
    public BillCaptureModule_GetIExceptionResponseDeserializerRttiFactory(BillCaptureModule module, Provider<BillCaptureModule.RttiExceptionResponseDeserializer> rttiDeserializerProvider) {
        this.module = module;
        this.rttiDeserializerProvider = rttiDeserializerProvider;
    }

    public static BillCaptureModule_GetIExceptionResponseDeserializerRttiFactory create(BillCaptureModule module, Provider<BillCaptureModule.RttiExceptionResponseDeserializer> rttiDeserializerProvider) {
        return new BillCaptureModule_GetIExceptionResponseDeserializerRttiFactory(module, rttiDeserializerProvider);
    }

    /**
     * Takes Object and casts it to BillCaptureModule.RttiExceptionResponseDeserializer before
     * calling the module. A direct caller passing a different type gets a ClassCastException, and
     * a null argument is passed on to the module unchanged.
     */
    public static IExceptionResponseDeserializer getIExceptionResponseDeserializerRtti(BillCaptureModule instance, Object someDeserializer) {
        return Preconditions.checkNotNullFromProvides(instance.getIExceptionResponseDeserializerRtti((BillCaptureModule.RttiExceptionResponseDeserializer) someDeserializer));
    }
}
