/*
 * Creates a LocalProjectProviderSource directly from an Android Context, without going through
 * ExtractionModule. provideEngine pulls the Context from its provider and passes it to the static
 * newEngine, and get returns that same value.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextEngineFactory implements Factory {
    private final Provider<Context> contextProvider;

    public ContextEngineFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static ContextEngineFactory create(Provider<Context> provider) {
        return new ContextEngineFactory(provider);
    }

    public static LocalProjectProviderSource newEngine(Context context) {
        // Each call constructs a new instance; nothing is cached here.
        return new LocalProjectProviderSource(context);
    }

    @Override
    public Object get() {
        return provideEngine();
    }

    public LocalProjectProviderSource provideEngine() {
        return newEngine(this.contextProvider.get());
    }
}
