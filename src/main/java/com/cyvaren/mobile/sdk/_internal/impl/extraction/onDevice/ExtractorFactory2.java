/*
 * Turns an ExtractorSource into an Extractor by calling ExtractionModule.provideExtractor.
 * getExtractor fetches the source from its provider and then delegates to the static
 * provideExtractor, which checks the module's result for null. Nothing is cached, so each get()
 * repeats the provider and module calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.Extractor;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ExtractorSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractorFactory2 implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the ExtractorSource; it is called once per get().
   */
  private final Provider<ExtractorSource> inputProvider;

  public ExtractorFactory2(ExtractionModule extractionModule, Provider<ExtractorSource> extractorSourceProvider) {
    this.module = extractionModule;
    this.inputProvider = extractorSourceProvider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getExtractor.
   */
  @Override public Object get() {
    return getExtractor();
  }

  public Extractor getExtractor() {
    return provideExtractor(module, inputProvider.get());
  }

  public static ExtractorFactory2 create(ExtractionModule extractionModule, Provider<ExtractorSource> extractorSourceProvider) {
    return new ExtractorFactory2(extractionModule, extractorSourceProvider);
  }

  /**
   * A null Extractor from the module raises NullPointerException rather than being returned.
   */
  public static Extractor provideExtractor(ExtractionModule extractionModule, ExtractorSource extractorSource) {
    Extractor extractor = (extractionModule.provideExtractor(extractorSource));
    return Preconditions.checkNotNullFromProvides(extractor);
  }
}
