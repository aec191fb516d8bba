/*
 * Turns a BillCaptureModule.KtaExceptionResponseDeserializer from a provider into an
 * IExceptionResponseDeserializer through the module's getIExceptionResponseDeserializerKta. get()
 * reads the provider and passes its value to the static method, which casts it and checks the
 * module's result for null.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIExceptionResponseDeserializerKtaFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Typed provider, so every value reaching the cast through get() already has the expected
     * type.
     */
    private final Provider<BillCaptureModule.KtaExceptionResponseDeserializer> ktaDeserializerProvider;

    /**
     * Reads the provider and runs the module method on each call.
     */
    @Override
    public IExceptionResponseDeserializer get() {
        return getIExceptionResponseDeserializerKta(module, ktaDeserializerProvider.get());
    }

    public BillCaptureModule_GetIExceptionResponseDeserializerKtaFactory(BillCaptureModule module, Provider<BillCaptureModule.KtaExceptionResponseDeserializer> ktaDeserializerProvider) {
        this.module = module;
        this.ktaDeserializerProvider = ktaDeserializerProvider;
    }

    public static BillCaptureModule_GetIExceptionResponseDeserializerKtaFactory create(BillCaptureModule module, Provider<BillCaptureModule.KtaExceptionResponseDeserializer> ktaDeserializerProvider) {
        return new BillCaptureModule_GetIExceptionResponseDeserializerKtaFactory(module, ktaDeserializerProvider);
    }

    /**
     * The parameter is declared as Object and cast to
     * BillCaptureModule.KtaExceptionResponseDeserializer. Any other type passed in directly throws
     * ClassCastException, while null passes the cast and reaches the module method. A null result
     * from the module then throws in checkNotNullFromProvides.
     */
    public static IExceptionResponseDeserializer getIExceptionResponseDeserializerKta(BillCaptureModule instance, Object someDeserializer) {
        return Preconditions.checkNotNullFromProvides(instance.getIExceptionResponseDeserializerKta((BillCaptureModule.KtaExceptionResponseDeserializer) someDeserializer));
    }
}
