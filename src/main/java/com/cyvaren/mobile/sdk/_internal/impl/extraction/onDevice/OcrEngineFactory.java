/*
 * Builds the OcrEngine through the module, giving it an OcrRecognizer and an OcrResourceLoader
 * wrapped as dagger Lazy values instead of resolved instances. resolveOcrEngine wraps both
 * providers and calls the static provideOcrEngine, which runs the module and rejects a null
 * engine.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.OcrEngine;
import com.cyvaren.mobile.sdk.ocr.OcrResourceLoader;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OcrEngineFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<OcrResourceLoader> resourceLoaderProvider;
  private final Provider<OcrRecognizer> recognizerProvider;

  /**
   * The constructor takes the recognizer provider before the resource loader provider, the reverse
   * of the field declarations. create and provideOcrEngine follow the constructor's order.
   */
  public OcrEngineFactory(ExtractionModule extractionModule, Provider<OcrRecognizer> recognizerProvider, Provider<OcrResourceLoader> resourceLoaderProvider) {
    this.module = extractionModule;
    this.recognizerProvider = recognizerProvider;
    this.resourceLoaderProvider = resourceLoaderProvider;
  }

  public static OcrEngineFactory create(ExtractionModule extractionModule, Provider<OcrRecognizer> recognizerProvider, Provider<OcrResourceLoader> resourceLoaderProvider) {
    return new OcrEngineFactory(extractionModule, recognizerProvider, resourceLoaderProvider);
  }

  /**
   * The module receives Lazy handles, so neither dependency is created until something calls get
   * on it. A Lazy from DoubleCheck resolves its provider at most once and returns that same value
   * afterwards.
   */
  public static OcrEngine provideOcrEngine(ExtractionModule extractionModule, Lazy<OcrRecognizer> recognizer, Lazy<OcrResourceLoader> resourceLoader) {
    return Preconditions.checkNotNullFromProvides(extractionModule.provideOcrEngine(recognizer, resourceLoader));
  }

  @Override
  public Object get() {
    return resolveOcrEngine();
  }

  /**
   * The Lazy wrappers are made per call, so the once-only caching holds for each engine rather
   * than across calls, unless a provider is itself a Lazy, which DoubleCheck.lazy returns as is.
   */
  public OcrEngine resolveOcrEngine() {
    // Neither provider's get() is called here; each is passed to DoubleCheck.lazy, and the results
    // go to the module.
    return provideOcrEngine(this.module, DoubleCheck.lazy(this.recognizerProvider), DoubleCheck.lazy(this.resourceLoaderProvider));
  }
}
