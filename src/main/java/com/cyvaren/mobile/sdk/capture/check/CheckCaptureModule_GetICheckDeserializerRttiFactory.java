/*
 * Provides an ICheckDeserializer via CheckCaptureModule's getICheckDeserializerRtti: get() fetches
 * the Context and RttiCheckExtractor from the held providers and calls the static helper, which
 * forwards them to the module and checks that the result is not null.
 */
package com.cyvaren.mobile.sdk.capture.check;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetICheckDeserializerRttiFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RttiCheckExtractor> extractorProvider;

    @Override
    public ICheckDeserializer get() {
        // Nothing is cached; each call asks the module for a deserializer again.
        return getICheckDeserializerRtti(module, contextProvider.get(), extractorProvider.get());
    }

    public CheckCaptureModule_GetICheckDeserializerRttiFactory(CheckCaptureModule module, Provider<Context> contextProvider, Provider<RttiCheckExtractor> extractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.extractorProvider = extractorProvider;
    }

    public static CheckCaptureModule_GetICheckDeserializerRttiFactory create(CheckCaptureModule module, Provider<Context> contextProvider, Provider<RttiCheckExtractor> extractorProvider) {
        return new CheckCaptureModule_GetICheckDeserializerRttiFactory(module, contextProvider, extractorProvider);
    }

    public static ICheckDeserializer getICheckDeserializerRtti(CheckCaptureModule instance, Context context, RttiCheckExtractor extractor) {
        // Throws NullPointerException if the module returns null, so callers of get() never
        // receive null.
        return Preconditions.checkNotNullFromProvides(instance.getICheckDeserializerRtti(context, extractor));
    }
}
