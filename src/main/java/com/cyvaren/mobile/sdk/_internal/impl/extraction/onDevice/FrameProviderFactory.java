/*
 * Produces a FrameHandler by resolving a FrameHandlerOverride and a FrameSource and passing them
 * to ExtractionModule.provideFrame. Each get() goes through createFrame(), which reads both
 * providers in order and then calls the static provideFrame. No instance is cached here.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.imaging.FrameSource;
import com.cyvaren.mobile.sdk.overrides.FrameHandlerOverride;
import com.cyvaren.mobile.sdk.processing.FrameHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FrameProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<FrameHandlerOverride> firstProvider;

    private final Provider<FrameSource> secondProvider;

    public FrameProviderFactory(ExtractionModule module, Provider<FrameHandlerOverride> firstProvider,
            Provider<FrameSource> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static FrameHandler provideFrame(ExtractionModule module, FrameHandlerOverride firstDependency,
            FrameSource secondDependency) {
        // The module call's result is the value returned. checkNotNullFromProvides throws
        // NullPointerException when it is null, so a missing FrameHandler surfaces as soon as the
        // binding is resolved rather than later.
        return Preconditions.checkNotNullFromProvides(module.provideFrame(firstDependency, secondDependency));
    }

    public static FrameProviderFactory create(ExtractionModule module,
            Provider<FrameHandlerOverride> firstProvider, Provider<FrameSource> secondProvider) {
        return new FrameProviderFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createFrame();
    }

    public FrameHandler createFrame() {
        return provideFrame(module, firstProvider.get(), secondProvider.get());
    }
}
