/*
 * A Dagger factory that builds a new PassportMrzExtractor on each get() call. It takes a
 * FieldFinder and an MrzExtractor from its providers at that moment. create wraps the two
 * providers, and newInstance builds an extractor straight from given instances.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import dagger.internal.Factory;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

import javax.inject.Provider;

public final class PassportMrzExtractorFactory implements Factory<PassportMrzExtractor> {

    private final Provider<FieldFinder> fieldFinderProvider;
    private final Provider<MrzExtractor> mrzExtractorProvider;

    public PassportMrzExtractorFactory(Provider<FieldFinder> fieldFinderProvider, Provider<MrzExtractor> mrzExtractorProvider) {
        this.fieldFinderProvider = fieldFinderProvider;
        this.mrzExtractorProvider = mrzExtractorProvider;
    }

    public static PassportMrzExtractorFactory create(Provider<FieldFinder> fieldFinderProvider, Provider<MrzExtractor> mrzExtractorProvider) {
        return new PassportMrzExtractorFactory(fieldFinderProvider, mrzExtractorProvider);
    }

    public static PassportMrzExtractor newInstance(FieldFinder fieldFinder, MrzExtractor mrzExtractor) {
        return new PassportMrzExtractor(fieldFinder, mrzExtractor);
    }

    @Override
    public PassportMrzExtractor get() {
        return createExtractor();
    }

    public PassportMrzExtractor createExtractor() {
        // The providers are queried on every call. Whether two extractors share one MrzExtractor
        // therefore depends on how the provider is bound.
        return newInstance(this.fieldFinderProvider.get(), this.mrzExtractorProvider.get());
    }
}
