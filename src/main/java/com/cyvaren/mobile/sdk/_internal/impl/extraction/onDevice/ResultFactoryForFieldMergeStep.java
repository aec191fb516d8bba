/*
 * Provides the IdExtractionResult of the field merge stage, which the module's
 * provideFieldMergeResult builds from the FieldMergeStep its provider supplies. resolveResult
 * resolves the step and delegates to the static provideResult, and get forwards to resolveResult.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.steps.FieldMergeStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactoryForFieldMergeStep implements Factory {
  private final ExtractionModule module;
  private final Provider<FieldMergeStep> stepProvider;

  public ResultFactoryForFieldMergeStep(ExtractionModule extractionModule, Provider<FieldMergeStep> stepProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
  }

  public static ResultFactoryForFieldMergeStep create(ExtractionModule extractionModule, Provider<FieldMergeStep> stepProvider) {
    return new ResultFactoryForFieldMergeStep(extractionModule, stepProvider);
  }

  /**
   * checkNotNullFromProvides hands back the merge result unchanged when it is non-null and throws
   * a NullPointerException when it is null.
   */
  public static IdExtractionResult provideResult(ExtractionModule extractionModule, FieldMergeStep fieldMergeStep) {
    // checkNotNullFromProvides is applied to the merge result before it is returned.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideFieldMergeResult(fieldMergeStep));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // The step provider is called on every request.
    return provideResult(this.module, this.stepProvider.get());
  }
}
