/*
 * Supplies a DocumentSource, produced by ExtractionModule.provideDocumentSource from the
 * DataFieldMerger that the injected provider returns. get() routes through createIdScanResult()
 * and the static provideIdScanResult, resolving the merger again on every call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdScanResultProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<DataFieldMerger> provider;

    public IdScanResultProviderFactory(ExtractionModule module,
            Provider<DataFieldMerger> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static DocumentSource provideIdScanResult(ExtractionModule module, DataFieldMerger merger) {
        // The module's DocumentSource is returned unchanged unless it is null, in which case
        // checkNotNullFromProvides throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideDocumentSource(merger));
    }

    public static IdScanResultProviderFactory create(ExtractionModule module,
            Provider<DataFieldMerger> provider) {
        return new IdScanResultProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createIdScanResult();
    }

    public DocumentSource createIdScanResult() {
        return provideIdScanResult(module, provider.get());
    }
}
