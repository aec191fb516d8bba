/*
 * Yields the IdExtractionResult of the field check stage by passing the FieldCheckStep from its
 * provider to the module's provideFieldCheckResult, and returns the value only if it is non-null.
 * resolveResult reads the provider and calls the static provideResult, and get forwards to
 * resolveResult.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.FieldCheckStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactoryForFieldCheckStep implements Factory {
  private final ExtractionModule module;
  private final Provider<FieldCheckStep> stepProvider;

  public ResultFactoryForFieldCheckStep(ExtractionModule extractionModule, Provider<FieldCheckStep> stepProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
  }

  public static ResultFactoryForFieldCheckStep create(ExtractionModule extractionModule, Provider<FieldCheckStep> stepProvider) {
    return new ResultFactoryForFieldCheckStep(extractionModule, stepProvider);
  }

  /**
   * A null from the module raises a NullPointerException in the check.
   */
  public static IdExtractionResult provideResult(ExtractionModule extractionModule, FieldCheckStep fieldCheckStep) {
    // The check result is passed to checkNotNullFromProvides, and that value is returned.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideFieldCheckResult(fieldCheckStep));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // The step is requested from its provider anew on each call.
    return provideResult(this.module, this.stepProvider.get());
  }
}
