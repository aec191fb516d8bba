/*
 * Resolves an ExtractionContext, an OcrEngine and an IdExtractionConfig from three providers and
 * passes them to the OnDeviceIdExtractorEngine constructor each time get or resolveSession is
 * called. The static provideSession does the same construction from values already in hand, so the
 * provider path and direct callers share one code path.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionConfig;
import com.cyvaren.mobile.sdk._internal.extraction.id.OcrEngine;
import com.cyvaren.mobile.sdk.context.ExtractionContext;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds OnDeviceIdExtractorEngine sessions from a context, an OCR engine and a config; unlike the
 * other factories here it holds no ExtractionModule.
 */
public final class CaptureSessionFactory implements Factory {
  private final Provider<ExtractionContext> contextProvider;
  private final Provider<IdExtractionConfig> configProvider;
  private final Provider<OcrEngine> ocrEngineProvider;

  /**
   * Parameters come in the order context, OCR engine, config, which differs from the field
   * declaration order. create passes its arguments in this same order, so reordering one requires
   * reordering the other.
   */
  public CaptureSessionFactory(Provider<ExtractionContext> contextProvider, Provider<OcrEngine> ocrEngineProvider, Provider<IdExtractionConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.ocrEngineProvider = ocrEngineProvider;
    this.configProvider = configProvider;
  }

  public static CaptureSessionFactory create(Provider<ExtractionContext> contextProvider, Provider<OcrEngine> ocrEngineProvider, Provider<IdExtractionConfig> configProvider) {
    return new CaptureSessionFactory(contextProvider, ocrEngineProvider, configProvider);
  }

  public static OnDeviceIdExtractorEngine provideSession(ExtractionContext extractionContext, OcrEngine ocrEngine, IdExtractionConfig idExtractionConfig) {
    // A new extractor is constructed on every call, with no checkNotNullFromProvides step.
    return new OnDeviceIdExtractorEngine(extractionContext, ocrEngine, idExtractionConfig);
  }

  /**
   * The raw Factory interface makes get return Object, and get only delegates to resolveSession.
   * Callers that need the concrete engine type should call resolveSession.
   */
  @Override
  public Object get() {
    return resolveSession();
  }

  public OnDeviceIdExtractorEngine resolveSession() {
    // Java evaluates arguments left to right, so each call queries the providers as context, then
    // OCR engine, then config, and nothing is cached here.
    return provideSession(this.contextProvider.get(), this.ocrEngineProvider.get(), this.configProvider.get());
  }
}
