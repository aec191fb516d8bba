/*
 * Returns the IdExtractionResult of the document read stage, which the module's
 * provideDocumentReadResult builds from a DocumentSource and a DocumentReadStep. resolveExtractor
 * takes the two inputs from providers, and the static provideExtractor holds the module call and
 * its non-null check. get forwards to resolveExtractor for the untyped Factory interface.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.DocumentReadStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractorFactoryForDocumentReadStep implements Factory {
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<DocumentReadStep> stepProvider;

  /**
   * The source and step providers are kept unresolved and are called only when a result is
   * requested.
   */
  public ExtractorFactoryForDocumentReadStep(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentReadStep> stepProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.stepProvider = stepProvider;
  }

  public static ExtractorFactoryForDocumentReadStep create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentReadStep> stepProvider) {
    return new ExtractorFactoryForDocumentReadStep(extractionModule, documentSourceProvider, stepProvider);
  }

  /**
   * A null from provideDocumentReadResult causes a NullPointerException, so any returned result is
   * non-null.
   */
  public static IdExtractionResult provideExtractor(ExtractionModule extractionModule, DocumentSource documentSource, DocumentReadStep documentReadStep) {
    // The module's result goes through checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideDocumentReadResult(documentSource, documentReadStep));
  }

  @Override
  public Object get() {
    return resolveExtractor();
  }

  public IdExtractionResult resolveExtractor() {
    // The source is resolved before the step on each call.
    return provideExtractor(this.module, this.documentSourceProvider.get(), this.stepProvider.get());
  }
}
