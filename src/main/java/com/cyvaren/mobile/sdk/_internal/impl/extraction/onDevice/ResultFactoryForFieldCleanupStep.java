/*
 * Supplies the IdExtractionResult of the field cleanup stage by passing the FieldCleanupStep
 * obtained from its provider to the module's provideFieldCleanupResult. The static provideResult
 * holds the module call and the null check, and resolveResult feeds it the provider's value. get
 * forwards to resolveResult.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.FieldCleanupStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactoryForFieldCleanupStep implements Factory {
  private final ExtractionModule module;
  private final Provider<FieldCleanupStep> stepProvider;

  public ResultFactoryForFieldCleanupStep(ExtractionModule extractionModule, Provider<FieldCleanupStep> stepProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
  }

  public static ResultFactoryForFieldCleanupStep create(ExtractionModule extractionModule, Provider<FieldCleanupStep> stepProvider) {
    return new ResultFactoryForFieldCleanupStep(extractionModule, stepProvider);
  }

  /**
   * If the module returns null the check throws a NullPointerException, so the result is non-null
   * whenever the method returns.
   */
  public static IdExtractionResult provideResult(ExtractionModule extractionModule, FieldCleanupStep fieldCleanupStep) {
    // The module's value is passed to checkNotNullFromProvides, and that is what callers receive.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideFieldCleanupResult(fieldCleanupStep));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // Each call resolves the step again and reuses the one module held in the field.
    return provideResult(this.module, this.stepProvider.get());
  }
}
