/*
 * Builds an ExtractionRunner from an ExtractionHandler using
 * ExtractionModule.provideExtractionRunner. The class is named after its input, ExtractionHandler,
 * while get() actually returns the ExtractionRunner. getExtractionRunner takes a handler from the
 * provider and delegates to the static provideExtractionRunner, which performs the module call and
 * the null check. No instance is cached between calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionRunner;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ExtractionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionHandlerFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Provides the ExtractionHandler input, not the ExtractionRunner output.
   */
  private final Provider<ExtractionHandler> inputProvider;

  public ExtractionHandlerFactory(ExtractionModule extractionModule, Provider<ExtractionHandler> extractionHandlerProvider) {
    this.module = extractionModule;
    this.inputProvider = extractionHandlerProvider;
  }

  /**
   * Returns Object because Factory is used raw; the value is an ExtractionRunner.
   */
  @Override public Object get() {
    return getExtractionRunner();
  }

  public ExtractionRunner getExtractionRunner() {
    return provideExtractionRunner(module, inputProvider.get());
  }

  public static ExtractionHandlerFactory create(ExtractionModule extractionModule, Provider<ExtractionHandler> extractionHandlerProvider) {
    return new ExtractionHandlerFactory(extractionModule, extractionHandlerProvider);
  }

  /**
   * A null runner from the module is turned into a NullPointerException.
   */
  public static ExtractionRunner provideExtractionRunner(ExtractionModule extractionModule, ExtractionHandler extractionHandler) {
    ExtractionRunner extractionRunner = (extractionModule.provideExtractionRunner(extractionHandler));
    return Preconditions.checkNotNullFromProvides(extractionRunner);
  }
}
