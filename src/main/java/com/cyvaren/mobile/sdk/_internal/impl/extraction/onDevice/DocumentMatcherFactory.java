/*
 * Produces an IdExtractionResult from a DocumentSource and a MatcherSource by way of
 * ExtractionModule.provideMergeBarcodeStage. getIdExtractionResult pulls both inputs from their
 * providers and hands them to the static provideDocumentMatcher. That static method holds the only
 * logic: one module call and a null check. No result is kept, so each get() repeats both provider
 * calls and the module call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.sources.MatcherSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentMatcherFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<DocumentSource> documentSourceProvider;
  private final Provider<MatcherSource> matcherSourceProvider;

  public DocumentMatcherFactory(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<MatcherSource> matcherSourceProvider) {
    this.module = extractionModule;
    this.documentSourceProvider = documentSourceProvider;
    this.matcherSourceProvider = matcherSourceProvider;
  }

  /**
   * Returns Object because Factory is used raw; the value is the same IdExtractionResult as
   * getIdExtractionResult.
   */
  @Override public Object get() {
    return getIdExtractionResult();
  }

  public IdExtractionResult getIdExtractionResult() {
    // The DocumentSource provider runs first and the MatcherSource provider second, following
    // Java's left-to-right argument order.
    return provideDocumentMatcher(module, documentSourceProvider.get(), matcherSourceProvider.get());
  }

  public static DocumentMatcherFactory create(ExtractionModule extractionModule, Provider<DocumentSource> documentSourceProvider, Provider<MatcherSource> matcherSourceProvider) {
    return new DocumentMatcherFactory(extractionModule, documentSourceProvider, matcherSourceProvider);
  }

  /**
   * Usable without a factory instance when both inputs are already at hand.
   */
  public static IdExtractionResult provideDocumentMatcher(ExtractionModule extractionModule, DocumentSource documentSource, MatcherSource matcherSource) {
    IdExtractionResult idExtractionResult = (extractionModule.provideMergeBarcodeStage(documentSource, matcherSource));
    // Throws NullPointerException through checkNotNullFromProvides if the module stage returned
    // null.
    return Preconditions.checkNotNullFromProvides(idExtractionResult);
  }
}
