/*
 * Turns an ExtractionStrategy into an Extraction by passing it to
 * ExtractionModule.provideExtraction and rejecting a null result. getExtraction fetches the
 * strategy from its provider and delegates to the static provideExtraction. Nothing is stored, so
 * each call yields whatever the module returns for a freshly provided strategy.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.Extraction;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ExtractionStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the ExtractionStrategy; it is called once per get().
   */
  private final Provider<ExtractionStrategy> inputProvider;

  public ExtractionFactory(ExtractionModule extractionModule, Provider<ExtractionStrategy> strategyProvider) {
    this.module = extractionModule;
    this.inputProvider = strategyProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getExtraction.
   */
  @Override public Object get() {
    return getExtraction();
  }

  public Extraction getExtraction() {
    return provideExtraction(module, inputProvider.get());
  }

  public static ExtractionFactory create(ExtractionModule extractionModule, Provider<ExtractionStrategy> extractionStrategyProvider) {
    return new ExtractionFactory(extractionModule, extractionStrategyProvider);
  }

  /**
   * NullPointerException is thrown by checkNotNullFromProvides when the module returns null.
   */
  public static Extraction provideExtraction(ExtractionModule extractionModule, ExtractionStrategy extractionStrategy) {
    Extraction extraction = (extractionModule.provideExtraction(extractionStrategy));
    return Preconditions.checkNotNullFromProvides(extraction);
  }
}
