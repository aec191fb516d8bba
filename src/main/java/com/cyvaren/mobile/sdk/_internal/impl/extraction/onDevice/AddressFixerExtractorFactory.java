/*
 * Builds an IdExtractionResult by passing an AddressFixer to the ExtractionModule's
 * createExtractor overload for that type. get and provide both take this path, and the fixer is
 * fetched from its provider on every call, so this class keeps nothing between calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.fixer.AddressFixer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AddressFixerExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<AddressFixer> addressFixerProvider;

    public AddressFixerExtractorFactory(ExtractionModule extractionModule, Provider<AddressFixer> provider) {
        this.module = extractionModule;
        this.addressFixerProvider = provider;
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, AddressFixer addressFixer) {
        // A null return from the module makes checkNotNullFromProvides throw NullPointerException
        // here, so a missing extractor fails at injection time rather than later in the pipeline.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(addressFixer));
    }

    public static AddressFixerExtractorFactory create(ExtractionModule extractionModule, Provider<AddressFixer> provider) {
        return new AddressFixerExtractorFactory(extractionModule, provider);
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        return proxyProvide(this.module, this.addressFixerProvider.get());
    }
}
