/*
 * Produces the IdExtractionResult of the document cleanup stage by reading a DocumentSource and a
 * DocumentCleanupStep from their providers and handing them to the module's
 * provideDocumentCleanupResult. The static provideExtractor performs the module call, so it can be
 * used directly with resolved values. resolveExtractor and get supply those values from the
 * providers.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.DocumentCleanupStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractorFactoryForDocumentCleanupStep implements Factory {
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<DocumentCleanupStep> stepProvider;

  /**
   * The argument order, source then step, is the same in the constructor, create and
   * provideExtractor.
   */
  public ExtractorFactoryForDocumentCleanupStep(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentCleanupStep> stepProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.stepProvider = stepProvider;
  }

  public static ExtractorFactoryForDocumentCleanupStep create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentCleanupStep> stepProvider) {
    return new ExtractorFactoryForDocumentCleanupStep(extractionModule, documentSourceProvider, stepProvider);
  }

  /**
   * The static form takes resolved values, so it can be called without providers, and a null from
   * the module ends in a NullPointerException.
   */
  public static IdExtractionResult provideExtractor(ExtractionModule extractionModule, DocumentSource documentSource, DocumentCleanupStep documentCleanupStep) {
    // The module's cleanup result passes through checkNotNullFromProvides before reaching the caller.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideDocumentCleanupResult(documentSource, documentCleanupStep));
  }

  @Override
  public Object get() {
    return resolveExtractor();
  }

  public IdExtractionResult resolveExtractor() {
    // Fetches the source and then the step from their providers on each call, and reuses the one
    // module held in the field.
    return provideExtractor(this.module, this.documentSourceProvider.get(), this.stepProvider.get());
  }
}
