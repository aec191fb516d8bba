package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.FieldCheckStep;

import javax.inject.Provider;

/**
 * Yields the IdExtractionResult for a FieldCheckStep through provideFieldCheckResult.
 */
public final class ResultFactoryForFieldCheckStep implements f {
  private final ExtractionModule module;
  private final Provider<FieldCheckStep> stepProvider;

  public ResultFactoryForFieldCheckStep(ExtractionModule extractionModule, Provider<FieldCheckStep> stepProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
  }

  public static ResultFactoryForFieldCheckStep create(ExtractionModule extractionModule, Provider<FieldCheckStep> stepProvider) {
    return new ResultFactoryForFieldCheckStep(extractionModule, stepProvider);
  }

  public static IdExtractionResult provideResult(ExtractionModule extractionModule, FieldCheckStep fieldCheckStep) {
    // The check result is passed to e.d, and that value is returned.
    return e.d(extractionModule.provideFieldCheckResult(fieldCheckStep));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // A step is fetched from the provider each time this runs.
    return provideResult(this.module, this.stepProvider.get());
  }
}
