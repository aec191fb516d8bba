/*
 * Builds an IdValidator from a StringSimilarityCalculator by calling
 * ExtractionModule.provideIdValidator. getIdValidator resolves the calculator from its provider
 * and delegates to the static provideIdValidator, which checks the result for null. Nothing is
 * stored between calls, so each get() fetches a calculator again and asks the module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdValidatorFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the StringSimilarityCalculator that the module uses to build the validator.
   */
  private final Provider<StringSimilarityCalculator> inputProvider;

  public IdValidatorFactory(ExtractionModule extractionModule, Provider<StringSimilarityCalculator> provider) {
    this.module = extractionModule;
    this.inputProvider = provider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getIdValidator.
   */
  @Override public Object get() {
    return getIdValidator();
  }

  public IdValidator getIdValidator() {
    return provideIdValidator(module, inputProvider.get());
  }

  public static IdValidatorFactory create(ExtractionModule extractionModule, Provider<StringSimilarityCalculator> stringSimilarityCalculatorProvider) {
    return new IdValidatorFactory(extractionModule, stringSimilarityCalculatorProvider);
  }

  /**
   * Throws NullPointerException via checkNotNullFromProvides if the module returns null.
   */
  public static IdValidator provideIdValidator(ExtractionModule extractionModule, StringSimilarityCalculator stringSimilarityCalculator) {
    IdValidator idValidator = (extractionModule.provideIdValidator(stringSimilarityCalculator));
    return Preconditions.checkNotNullFromProvides(idValidator);
  }
}
