package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.FieldCleanupStep;

import javax.inject.Provider;

/**
 * Yields the IdExtractionResult of a FieldCleanupStep, via the module's provideFieldCleanupResult.
 */
public final class ResultFactoryForFieldCleanupStep implements f {
  private final ExtractionModule module;
  private final Provider<FieldCleanupStep> stepProvider;

  public ResultFactoryForFieldCleanupStep(ExtractionModule extractionModule, Provider<FieldCleanupStep> stepProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
  }

  public static ResultFactoryForFieldCleanupStep create(ExtractionModule extractionModule, Provider<FieldCleanupStep> stepProvider) {
    return new ResultFactoryForFieldCleanupStep(extractionModule, stepProvider);
  }

  public static IdExtractionResult provideResult(ExtractionModule extractionModule, FieldCleanupStep fieldCleanupStep) {
    // The module's value is passed to e.d, and that is what callers receive.
    return e.d(extractionModule.provideFieldCleanupResult(fieldCleanupStep));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // The step is requested from its provider on every call.
    return provideResult(this.module, this.stepProvider.get());
  }
}
