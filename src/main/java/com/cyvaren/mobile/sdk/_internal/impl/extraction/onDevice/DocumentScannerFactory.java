/*
 * Produces an IdExtractionResult from a DocumentSource and a ScannerSource through
 * ExtractionModule.provideMergeFrontBarcodeStage. getIdExtractionResult resolves both providers
 * and delegates to the static provideDocumentScanner, which makes the single module call and
 * checks the result for null. Because nothing is stored, each get() resolves the providers again
 * and gets a new result from the module.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.sources.ScannerSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentScannerFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<ScannerSource> scannerSourceProvider;

  public DocumentScannerFactory(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<ScannerSource> scannerSourceProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.scannerSourceProvider = scannerSourceProvider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getIdExtractionResult.
   */
  @Override public Object get() {
    return getIdExtractionResult();
  }

  public IdExtractionResult getIdExtractionResult() {
    // Arguments are evaluated left to right, so the DocumentSource is fetched before the
    // ScannerSource.
    return provideDocumentScanner(module, documentSourceProvider.get(), scannerSourceProvider.get());
  }

  public static DocumentScannerFactory create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<ScannerSource> scannerSourceProvider) {
    return new DocumentScannerFactory(extractionModule, documentSourceProvider, scannerSourceProvider);
  }

  /**
   * Can be called directly with ready inputs, bypassing the providers.
   */
  public static IdExtractionResult provideDocumentScanner(ExtractionModule extractionModule, DocumentSource documentSource, ScannerSource scannerSource) {
    IdExtractionResult idExtractionResult = (extractionModule.provideMergeFrontBarcodeStage(documentSource, scannerSource));
    // A null stage from the module fails here with NullPointerException instead of propagating.
    return Preconditions.checkNotNullFromProvides(idExtractionResult);
  }
}
