/*
 * Builds ExtractionPipeline objects from fifteen IdExtractionResult providers and one
 * ExtractionSettings provider. The instance path runs get, then createPipeline, which resolves
 * every provider and hands the values to the static newPipeline, which calls the
 * ExtractionPipeline constructor. create and the public constructor only store the providers, and
 * nothing is resolved until get or createPipeline is called. All fifteen step parameters share one
 * type, so the compiler cannot catch a swapped position, and the order must match the
 * ExtractionPipeline constructor exactly.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idcorrection.ExtractionSettings;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractionPipelineFactory implements Factory {
  /**
   * The step providers are held in the positional order they are forwarded in: step1 fills the
   * first constructor argument and step15 the fifteenth.
   */
  private final Provider<IdExtractionResult> step1;
  private final Provider<IdExtractionResult> step2;
  private final Provider<IdExtractionResult> step3;
  private final Provider<IdExtractionResult> step4;
  private final Provider<IdExtractionResult> step5;
  private final Provider<IdExtractionResult> step6;
  private final Provider<IdExtractionResult> step7;
  private final Provider<IdExtractionResult> step8;
  private final Provider<IdExtractionResult> step9;
  private final Provider<IdExtractionResult> step10;
  private final Provider<IdExtractionResult> step11;
  private final Provider<IdExtractionResult> step12;
  private final Provider<IdExtractionResult> step13;
  private final Provider<IdExtractionResult> step14;
  private final Provider<IdExtractionResult> step15;
  /**
   * Resolved last, after all fifteen steps, and passed as the final constructor argument.
   */
  private final Provider<ExtractionSettings> configProvider;

  /**
   * Static entry point used in place of the constructor. It does no checking, so a null provider
   * only surfaces later as a NullPointerException in createPipeline.
   */
  public static ExtractionPipelineFactory create(
      Provider<IdExtractionResult> step1,
      Provider<IdExtractionResult> step2,
      Provider<IdExtractionResult> step3,
      Provider<IdExtractionResult> step4,
      Provider<IdExtractionResult> step5,
      Provider<IdExtractionResult> step6,
      Provider<IdExtractionResult> step7,
      Provider<IdExtractionResult> step8,
      Provider<IdExtractionResult> step9,
      Provider<IdExtractionResult> step10,
      Provider<IdExtractionResult> step11,
      Provider<IdExtractionResult> step12,
      Provider<IdExtractionResult> step13,
      Provider<IdExtractionResult> step14,
      Provider<IdExtractionResult> step15,
      Provider<ExtractionSettings> configProvider) {
    return new ExtractionPipelineFactory(step1, step2, step3, step4, step5, step6, step7, step8, step9, step10, step11, step12, step13, step14, step15, configProvider);
  }

  /**
   * Takes values that are already resolved and forwards them unchanged, so callers that hold the
   * values can build a pipeline without providers. The parameter named configProvider here is a
   * plain ExtractionSettings, not a Provider.
   */
  public static ExtractionPipeline newPipeline(
    IdExtractionResult step1,
    IdExtractionResult step2,
    IdExtractionResult step3,
    IdExtractionResult step4,
    IdExtractionResult step5,
    IdExtractionResult step6,
    IdExtractionResult step7,
    IdExtractionResult step8,
    IdExtractionResult step9,
    IdExtractionResult step10,
    IdExtractionResult step11,
    IdExtractionResult step12,
    IdExtractionResult step13,
    IdExtractionResult step14,
    IdExtractionResult step15,
      ExtractionSettings configProvider)
    {
        return new ExtractionPipeline(step1, step2,
                step3, step4,
                step5, step6,
                step7, step8,
                step9, step10,
                step11, step12,
                step13, step14,
                step15, configProvider);

    }

  public ExtractionPipelineFactory(Provider<IdExtractionResult> step1,
                                   Provider<IdExtractionResult> step2,
                                   Provider<IdExtractionResult> step3,
                                   Provider<IdExtractionResult> step4,
                                   Provider<IdExtractionResult> step5,
                                   Provider<IdExtractionResult> step6,
                                   Provider<IdExtractionResult> step7,
                                   Provider<IdExtractionResult> step8,
                                   Provider<IdExtractionResult> step9,
                                   Provider<IdExtractionResult> step10,
                                   Provider<IdExtractionResult> step11,
                                   Provider<IdExtractionResult> step12,
                                   Provider<IdExtractionResult> step13,
                                   Provider<IdExtractionResult> step14,
                                   Provider<IdExtractionResult> step15,
                                   Provider<ExtractionSettings> configProvider) {
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
    this.step4 = step4;
    this.step5 = step5;
    this.step6 = step6;
    this.step7 = step7;
    this.step8 = step8;
    this.step9 = step9;
    this.step10 = step10;
    this.step11 = step11;
    this.step12 = step12;
    this.step13 = step13;
    this.step14 = step14;
    this.step15 = step15;
    this.configProvider = configProvider;
  }

  /**
   * Returns Object because the raw Factory type is implemented, so callers must cast the result to
   * ExtractionPipeline.
   */
  @Override
  public Object get() {
    return createPipeline();
  }

  /**
   * Calls get on all sixteen providers on every call. Java evaluates arguments left to right, so
   * they are resolved in the written order, and a provider that throws stops the build before any
   * later provider is touched.
   */
  public ExtractionPipeline createPipeline() {
    return newPipeline(
            step1.get(),
            step2.get(),
            step3.get(),
            step4.get(),
            step5.get(),
            step6.get(),
            step7.get(),
            step8.get(),
            step9.get(),
            step10.get(),
            step11.get(),
            step12.get(),
            step13.get(),
            step14.get(),
            step15.get(),
            configProvider.get()
    );
  }
}
