/*
 * Asks the module for a BarCodeEngine built from an EngineSource, fetching the source from its
 * provider on each call. The factory produces the engine, not a module. A null engine from the
 * module throws immediately through the provides null check.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.barcode.BarCodeEngine;
import com.cyvaren.mobile.sdk.engine.EngineSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionModuleFactory implements Factory {

    private final ExtractionModule module;
    private final Provider<EngineSource> sourceProvider;

    public ExtractionModuleFactory(ExtractionModule module, Provider<EngineSource> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        return getBarCodeEngine();
    }

    public BarCodeEngine getBarCodeEngine() {
        return provide(module, sourceProvider.get());
    }

    public static ExtractionModuleFactory create(ExtractionModule module, Provider<EngineSource> sourceProvider) {
        return new ExtractionModuleFactory(module, sourceProvider);
    }

    public static BarCodeEngine provide(ExtractionModule module, EngineSource source) {
        return Preconditions.checkNotNullFromProvides(module.provideBarCodeEngine(source));
    }
}
