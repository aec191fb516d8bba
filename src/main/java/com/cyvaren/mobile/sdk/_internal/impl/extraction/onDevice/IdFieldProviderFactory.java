/*
 * Supplies an IdField built by ExtractionModule.provideIdField from an ExtractionHelper obtained
 * through the injected provider. get() forwards to createIdField(), which resolves the helper anew
 * on every call before invoking the module.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdField;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdFieldProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<ExtractionHelper> provider;

    public IdFieldProviderFactory(ExtractionModule module, Provider<ExtractionHelper> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IdField provideIdField(ExtractionModule module, ExtractionHelper helper) {
        // If the module returns null, checkNotNullFromProvides throws NullPointerException, so
        // callers of this factory always get an IdField.
        return Preconditions.checkNotNullFromProvides(module.provideIdField(helper));
    }

    public static IdFieldProviderFactory create(ExtractionModule module,
            Provider<ExtractionHelper> provider) {
        return new IdFieldProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdField();
    }

    public IdField createIdField() {
        return provideIdField(module, provider.get());
    }
}
