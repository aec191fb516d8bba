/*
 * Supplies an ExtractionResult that the ExtractionModule creates from a FieldTransformer. get
 * forwards to provideResult, which fetches the transformer from its provider on each call and
 * passes it to the static proxyProvide.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.engine.ExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionResultFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<FieldTransformer> fieldTransformerProvider;

    public ExtractionResultFactory(ExtractionModule extractionModule, Provider<FieldTransformer> provider) {
        this.module = extractionModule;
        this.fieldTransformerProvider = provider;
    }

    public static ExtractionResult proxyProvide(ExtractionModule extractionModule, FieldTransformer fieldTransformer) {
        // Overload resolution on the FieldTransformer type selects the module method; a null
        // return is turned into a NullPointerException here rather than returned.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(fieldTransformer));
    }

    public static ExtractionResultFactory create(ExtractionModule extractionModule, Provider<FieldTransformer> provider) {
        return new ExtractionResultFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provideResult();
    }

    public ExtractionResult provideResult() {
        return proxyProvide(this.module, this.fieldTransformerProvider.get());
    }
}
