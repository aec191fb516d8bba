/*
 * Builds an IdTemplate by calling ExtractionModule.provideIdTemplate with the TokenEntity resolved
 * from the injected provider. Each get() repeats the lookup and the module call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdTemplate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdTemplateProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<TokenEntity> provider;

    public IdTemplateProviderFactory(ExtractionModule module, Provider<TokenEntity> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdTemplate provideIdTemplate(ExtractionModule module, Object template) {
        // The Object parameter is cast to TokenEntity before the module call, so a non-null value
        // of any other type throws ClassCastException. A null module result makes
        // checkNotNullFromProvides throw NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideIdTemplate((TokenEntity) template));
    }

    public static IdTemplateProviderFactory create(ExtractionModule module,
            Provider<TokenEntity> provider) {
        return new IdTemplateProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdTemplate();
    }

    public IdTemplate createIdTemplate() {
        return provideIdTemplate(module, provider.get());
    }
}
