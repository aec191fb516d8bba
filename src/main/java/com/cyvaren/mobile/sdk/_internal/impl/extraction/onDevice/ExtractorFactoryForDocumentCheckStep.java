/*
 * Yields an IdExtractionResult for the document check stage by resolving a DocumentSource and a
 * DocumentCheckStep and passing both to the module's provideDocumentCheckResult. resolveExtractor
 * pulls the two provider values, and the static provideExtractor makes the module call under a
 * non-null check. get forwards to resolveExtractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.DocumentCheckStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractorFactoryForDocumentCheckStep implements Factory {
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<DocumentCheckStep> stepProvider;

  public ExtractorFactoryForDocumentCheckStep(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentCheckStep> stepProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.stepProvider = stepProvider;
  }

  public static ExtractorFactoryForDocumentCheckStep create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<DocumentCheckStep> stepProvider) {
    return new ExtractorFactoryForDocumentCheckStep(extractionModule, documentSourceProvider, stepProvider);
  }

  /**
   * A null result from the module makes checkNotNullFromProvides throw a NullPointerException
   * rather than return.
   */
  public static IdExtractionResult provideExtractor(ExtractionModule extractionModule, DocumentSource documentSource, DocumentCheckStep documentCheckStep) {
    // Whatever the module returns is passed to checkNotNullFromProvides, and that value is returned.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideDocumentCheckResult(documentSource, documentCheckStep));
  }

  /**
   * get returns Object because Factory is implemented raw.
   */
  @Override
  public Object get() {
    return resolveExtractor();
  }

  public IdExtractionResult resolveExtractor() {
    // The document source is requested before the step, and both are obtained again on every call.
    return provideExtractor(this.module, this.documentSourceProvider.get(), this.stepProvider.get());
  }
}
