/*
 * Produces an IdExtractionResult by taking a DocumentSource and an AnalyzerSource from their
 * providers and passing both to ExtractionModule.provideMergeBackBarcodeStage.
 * getIdExtractionResult resolves the inputs and then delegates to the static
 * provideDocumentAnalyzer. Callers that already hold both inputs can call provideDocumentAnalyzer
 * directly. Nothing is cached, so each get() resolves both providers and calls the module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.sources.AnalyzerSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentAnalyzerFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<AnalyzerSource> analyzerSourceProvider;

  public DocumentAnalyzerFactory(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<AnalyzerSource> analyzerSourceProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.analyzerSourceProvider = analyzerSourceProvider;
  }

  /**
   * Returns Object because Factory is used raw; the value is the one getIdExtractionResult
   * returns.
   */
  @Override public Object get() {
    return getIdExtractionResult();
  }

  public IdExtractionResult getIdExtractionResult() {
    // Java evaluates arguments left to right, so the DocumentSource is obtained before the
    // AnalyzerSource; keep that order if either provider has side effects.
    return provideDocumentAnalyzer(module, documentSourceProvider.get(), analyzerSourceProvider.get());
  }

  public static DocumentAnalyzerFactory create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<AnalyzerSource> analyzerSourceProvider) {
    return new DocumentAnalyzerFactory(extractionModule, documentSourceProvider, analyzerSourceProvider);
  }

  /**
   * A null from the module stage is turned into a NullPointerException by
   * checkNotNullFromProvides, so this method does not return null.
   */
  public static IdExtractionResult provideDocumentAnalyzer(ExtractionModule extractionModule, DocumentSource documentSource, AnalyzerSource analyzerSource) {
    IdExtractionResult idExtractionResult = (extractionModule.provideMergeBackBarcodeStage(documentSource, analyzerSource));
    return Preconditions.checkNotNullFromProvides(idExtractionResult);
  }
}
