/*
 * Supplies the IdExtractionResult of the document merge stage by giving the module's
 * provideDocumentMergeResult a DocumentSource and a DocumentMergeStep taken from providers.
 * Control runs from get to resolveExtractor, which reads both providers, and then to the static
 * provideExtractor, which calls the module and refuses a null value.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.DocumentMergeStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractorFactoryForDocumentMergeStep implements Factory {
  /**
   * The factory holds this module for its whole lifetime and uses it on every call as the object
   * that builds the merge result.
   */
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<DocumentMergeStep> stepProvider;

  public ExtractorFactoryForDocumentMergeStep(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentMergeStep> stepProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.stepProvider = stepProvider;
  }

  public static ExtractorFactoryForDocumentMergeStep create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentMergeStep> stepProvider) {
    return new ExtractorFactoryForDocumentMergeStep(extractionModule, documentSourceProvider, stepProvider);
  }

  /**
   * checkNotNullFromProvides returns its argument unchanged when it is non-null and throws a
   * NullPointerException when it is null.
   */
  public static IdExtractionResult provideExtractor(ExtractionModule extractionModule, DocumentSource documentSource, DocumentMergeStep documentMergeStep) {
    // Returns what checkNotNullFromProvides gives back for the module's result.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideDocumentMergeResult(documentSource, documentMergeStep));
  }

  @Override
  public Object get() {
    return resolveExtractor();
  }

  public IdExtractionResult resolveExtractor() {
    // No result is cached, so each call asks both providers and the module again.
    return provideExtractor(this.module, this.documentSourceProvider.get(), this.stepProvider.get());
  }
}
