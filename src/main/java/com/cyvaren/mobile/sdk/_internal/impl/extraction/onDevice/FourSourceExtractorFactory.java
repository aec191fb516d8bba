/*
 * Assembles an IdExtractionResult from four dependencies: provide resolves each provider and
 * passes the values through the static proxyProvide to the ExtractionModule's four-argument
 * createExtractor. get forwards to provide, and every call resolves all four providers again, so
 * nothing is held between calls. The static create and proxyProvide can be used to build the
 * factory, or to call the module directly with values already in hand.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.detection.ClassifyingDocumentDetector;
import com.cyvaren.mobile.sdk.metadata.MetadataSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.source.ContourSource;
import com.cyvaren.mobile.sdk.source.MaskSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an IdExtractionResult built from a ClassifyingDocumentDetector, a ContourSource, a MaskSource and
 * a MetadataSource. It has the widest dependency set among these factories.
 */
public final class FourSourceExtractorFactory implements Factory {
    private final ExtractionModule module;
    private final Provider<ClassifyingDocumentDetector> detectorProvider;
    private final Provider<ContourSource> contourProvider;
    private final Provider<MaskSource> maskProvider;
    private final Provider<MetadataSource> metadataProvider;

    public static FourSourceExtractorFactory create(ExtractionModule module, Provider<ClassifyingDocumentDetector> detectorProvider, Provider<ContourSource> contourProvider, Provider<MaskSource> maskProvider, Provider<MetadataSource> metadataProvider) {
        return new FourSourceExtractorFactory(module, detectorProvider, contourProvider, maskProvider, metadataProvider);
    }

    public static IdExtractionResult proxyProvide(ExtractionModule extractionModule, ClassifyingDocumentDetector documentDetector2, ContourSource contourSource, MaskSource maskSource, MetadataSource metadataSource) {
        // The arguments follow the module method's parameter order of detector, contour, mask,
        // then metadata; a null return throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(extractionModule.createExtractor(documentDetector2, contourSource, maskSource, metadataSource));
    }

    /**
     * The constructor only stores the providers; nothing is resolved until provide runs.
     */
    public FourSourceExtractorFactory(ExtractionModule extractionModule, Provider<ClassifyingDocumentDetector> provider, Provider<ContourSource> provider2, Provider<MaskSource> provider3, Provider<MetadataSource> provider4) {
        this.module = extractionModule;
        this.detectorProvider = provider;
        this.contourProvider = provider2;
        this.maskProvider = provider3;
        this.metadataProvider = provider4;
    }

    @Override
    public Object get() {
        return provide();
    }

    public IdExtractionResult provide() {
        // Providers are called left to right, so a failure in the contour provider leaves the mask
        // and metadata providers uncalled and the module untouched.
        return proxyProvide(this.module, this.detectorProvider.get(), this.contourProvider.get(), this.maskProvider.get(), this.metadataProvider.get());
    }
}
