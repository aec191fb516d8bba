/*
 * Yields an IdExtractionResult by passing a barcode field extractor and an extraction config to
 * the module's provideBarCodeIdExtractionResult. Both dependencies are pulled from their providers
 * on each get. The module's return value is null-checked, so a provides method that returns null
 * fails here rather than later. The constructor's factoryProvider feeds the extractor and
 * componentProvider feeds the config.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IBarCodeFieldExtractor;
import com.cyvaren.mobile.sdk.config.ExtractionConfig;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CompositeExtractionComponentFactory implements Factory {

    private final ExtractionModule module;
    private final Provider<IBarCodeFieldExtractor> extractorProvider;
    private final Provider<ExtractionConfig> configProvider;

    public CompositeExtractionComponentFactory(ExtractionModule module, Provider<IBarCodeFieldExtractor> factoryProvider,
                                               Provider<ExtractionConfig> componentProvider) {
        this.module = module;
        this.extractorProvider = factoryProvider;
        this.configProvider = componentProvider;
    }

    @Override
    public Object get() {
        return getResult();
    }

    public IdExtractionResult getResult() {
        return provide(module, extractorProvider.get(), configProvider.get());
    }

    public static CompositeExtractionComponentFactory create(ExtractionModule module, Provider<IBarCodeFieldExtractor> factoryProvider,
                                                             Provider<ExtractionConfig> componentProvider) {
        return new CompositeExtractionComponentFactory(module, factoryProvider, componentProvider);
    }

    /**
     * checkNotNullFromProvides throws when the module method returns null; otherwise the module's
     * value is returned as is.
     */
    public static IdExtractionResult provide(ExtractionModule module, IBarCodeFieldExtractor factory, ExtractionConfig component) {
        return Preconditions.checkNotNullFromProvides(module.provideBarCodeIdExtractionResult(factory, component));
    }
}
