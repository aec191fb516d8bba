package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.raltevo.android.vhbuildertools.o9.a;
import com.raltevo.android.vhbuildertools.z9.b;
import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.cyvaren.mobile.sdk._internal.extraction.id.OcrEngine;
import com.cyvaren.mobile.sdk.ocr.OcrResourceLoader;

import javax.inject.Provider;

/**
 * Builds the OcrEngine from the module, a recognizer and a resource loader.
 */
public final class OcrEngineFactory implements f {
  private final ExtractionModule module;
  private final Provider<OcrResourceLoader> resourceLoaderProvider;
  private final Provider<OcrRecognizer> recognizerProvider;

  /**
   * Recognizer is taken before resource loader, the opposite of the field order.
   */
  public OcrEngineFactory(ExtractionModule extractionModule, Provider<OcrRecognizer> recognizerProvider, Provider<OcrResourceLoader> resourceLoaderProvider) {
    this.module = extractionModule;
    this.recognizerProvider = recognizerProvider;
    this.resourceLoaderProvider = resourceLoaderProvider;
  }

  public static OcrEngineFactory create(ExtractionModule extractionModule, Provider<OcrRecognizer> recognizerProvider, Provider<OcrResourceLoader> resourceLoaderProvider) {
    return new OcrEngineFactory(extractionModule, recognizerProvider, resourceLoaderProvider);
  }

  public static OcrEngine provideOcrEngine(ExtractionModule extractionModule, a<OcrRecognizer> recognizer, a<OcrResourceLoader> resourceLoader) {
    return e.d(extractionModule.provideOcrEngine(recognizer, resourceLoader));
  }

  @Override
  public Object get() {
    return resolveOcrEngine();
  }

  public OcrEngine resolveOcrEngine() {
    // Neither provider's get() is called here; each is passed to b.c, and the results go to the
    // module.
    return provideOcrEngine(this.module, b.c(this.recognizerProvider), b.c(this.resourceLoaderProvider));
  }
}
