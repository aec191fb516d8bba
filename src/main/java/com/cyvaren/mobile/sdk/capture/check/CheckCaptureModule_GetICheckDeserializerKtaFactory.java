/*
 * Supplies an ICheckDeserializer through CheckCaptureModule's getICheckDeserializerKta: each get()
 * reads a Context and an RttiCheckExtractor from their providers and passes both, with the module,
 * to the static helper. That helper calls the module method and rejects a null result.
 */
package com.cyvaren.mobile.sdk.capture.check;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetICheckDeserializerKtaFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RttiCheckExtractor> extractorProvider;

    @Override
    public ICheckDeserializer get() {
        // Both providers are read on every call, context first and then extractor.
        return getICheckDeserializerKta(module, contextProvider.get(), extractorProvider.get());
    }

    public CheckCaptureModule_GetICheckDeserializerKtaFactory(CheckCaptureModule module, Provider<Context> contextProvider, Provider<RttiCheckExtractor> extractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.extractorProvider = extractorProvider;
    }

    public static CheckCaptureModule_GetICheckDeserializerKtaFactory create(CheckCaptureModule module, Provider<Context> contextProvider, Provider<RttiCheckExtractor> extractorProvider) {
        return new CheckCaptureModule_GetICheckDeserializerKtaFactory(module, contextProvider, extractorProvider);
    }

    public static ICheckDeserializer getICheckDeserializerKta(CheckCaptureModule instance, Context context, RttiCheckExtractor extractor) {
        // A null from the module method raises NullPointerException here instead of being handed
        // out.
        return Preconditions.checkNotNullFromProvides(instance.getICheckDeserializerKta(context, extractor));
    }
}
