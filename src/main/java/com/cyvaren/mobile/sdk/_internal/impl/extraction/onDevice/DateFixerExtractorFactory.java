/*
 * Yields an IdExtractionResult built by the ExtractionModule from a DateFixer. Each provide call,
 * and each get call through it, fetches the fixer from its provider and routes it through the
 * static proxyProvide, which calls the module and rejects a null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.fixer.DateFixer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DateFixerExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<DateFixer> dateFixerProvider;

    public DateFixerExtractorFactory(ExtractionModule extractionModule, Provider<DateFixer> provider) {
        this.module = extractionModule;
        this.dateFixerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, DateFixer dateFixer) {
        // The overload is picked by the DateFixer parameter type; a null from it becomes a
        // NullPointerException at this point.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(dateFixer));
    }

    public static DateFixerExtractorFactory create(ExtractionModule extractionModule, Provider<DateFixer> provider) {
        return new DateFixerExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.dateFixerProvider.get());
    }
}
