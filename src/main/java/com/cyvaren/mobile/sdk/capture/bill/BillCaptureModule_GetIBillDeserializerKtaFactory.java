/*
 * Produces the IBillDeserializer that BillCaptureModule.getIBillDeserializerKta returns. It feeds
 * that method a Context and a RttiBillExtractor drawn from two providers. get() reads both
 * providers and delegates to the static method, which rejects a null result from the module.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetIBillDeserializerKtaFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * Supplies the Context argument; it is read before the extractor on every get().
     */
    private final Provider<Context> contextProvider;
    private final Provider<RttiBillExtractor> extractorProvider;

    /**
     * Java evaluates the arguments left to right, so the context provider is read before the
     * extractor provider. If either get() throws, the module method is never called.
     */
    @Override
    public IBillDeserializer get() {
        return getIBillDeserializerKta(module, contextProvider.get(), extractorProvider.get());
    }

    /**
     * Keeps references only; neither provider is read until get() is called.
     */
    public BillCaptureModule_GetIBillDeserializerKtaFactory(BillCaptureModule module, Provider<Context> contextProvider, Provider<RttiBillExtractor> extractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.extractorProvider = extractorProvider;
    }

    public static BillCaptureModule_GetIBillDeserializerKtaFactory create(BillCaptureModule module, Provider<Context> contextProvider, Provider<RttiBillExtractor> extractorProvider) {
        return new BillCaptureModule_GetIBillDeserializerKtaFactory(module, contextProvider, extractorProvider);
    }

    /**
     * Static entry for callers that already hold both values. The module's result is returned
     * through checkNotNullFromProvides.
     */
    public static IBillDeserializer getIBillDeserializerKta(BillCaptureModule instance, Context context, RttiBillExtractor extractor) {
        return Preconditions.checkNotNullFromProvides(instance.getIBillDeserializerKta(context, extractor));
    }
}
