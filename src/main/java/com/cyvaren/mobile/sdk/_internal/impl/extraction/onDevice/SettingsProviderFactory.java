/*
 * Resolves a SettingsContext from the injected provider and passes it to
 * ExtractionModule.provideSettings, returning the result typed as IdExtractionResult. get()
 * delegates to createSettings(), and each call resolves the context and invokes the module afresh.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.settings.SettingsContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<SettingsContext> contextProvider;

    public SettingsProviderFactory(ExtractionModule module, Provider<SettingsContext> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static IdExtractionResult provideSettings(ExtractionModule module, SettingsContext context) {
        // If the module returns null, checkNotNullFromProvides throws NullPointerException, so
        // this factory never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideSettings(context));
    }

    public static SettingsProviderFactory create(ExtractionModule module,
            Provider<SettingsContext> contextProvider) {
        return new SettingsProviderFactory(module, contextProvider);
    }

    @Override
    public Object get() {
        return createSettings();
    }

    public IdExtractionResult createSettings() {
        return provideSettings(module, contextProvider.get());
    }
}
