/*
 * Obtains a LocalProjectProviderSource from the module's provideLocalProjectProviderSource, using
 * a Context fetched from its provider on each get. Whether each call makes a fresh source depends
 * on the module. A null result is rejected by the provides null check.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextResourceFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<Context> contextProvider;

    public ContextResourceFactory(ExtractionModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return getSource();
    }

    public LocalProjectProviderSource getSource() {
        return provide(module, contextProvider.get());
    }

    public static ContextResourceFactory create(ExtractionModule module, Provider<Context> contextProvider){
        return new ContextResourceFactory(module, contextProvider);
    }

    public static LocalProjectProviderSource provide(ExtractionModule module, Context context){
        return Preconditions.checkNotNullFromProvides(module.provideLocalProjectProviderSource(context));
    }
}
