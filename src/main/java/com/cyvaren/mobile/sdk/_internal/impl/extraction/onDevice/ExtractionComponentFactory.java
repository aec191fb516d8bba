/*
 * Turns an ExtractionComponent into an IdExtractionResult through the module's
 * provideIdExtractionResult. The component is fetched from its provider each time get is called,
 * and a null from the module fails at once through the provides null check.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.component.ExtractionComponent;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionComponentFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<ExtractionComponent> componentProvider;

    public ExtractionComponentFactory(ExtractionModule module, Provider<ExtractionComponent> componentProvider) {
        this.module = module;
        this.componentProvider = componentProvider;
    }

    @Override
    public Object get() {
        return getResult();
    }

    /**
     * get returns this value as Object; callers that need the typed result call this method
     * instead of casting.
     */
    public IdExtractionResult getResult() {
        return provide(module, componentProvider.get());
    }

    public static ExtractionComponentFactory create(ExtractionModule module, Provider<ExtractionComponent> componentProvider) {
        return new ExtractionComponentFactory(module, componentProvider);
    }

    public static IdExtractionResult provide(ExtractionModule module, ExtractionComponent component) {
        return Preconditions.checkNotNullFromProvides(module.provideIdExtractionResult(component));
    }
}
