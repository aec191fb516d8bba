/*
 * Produces an IdExtractionResult from an IdValidator and a NameOrderCorrector.OrderHost by calling
 * ExtractionModule.ineNameSwap. getIdExtractionResult resolves both providers and delegates to the
 * static provideResultCombiner, which holds the module call and the null check. Callers holding
 * both inputs can use provideResultCombiner directly. No result is kept, so each get() resolves
 * both providers again and calls ineNameSwap again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector.OrderHost;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultCombinerFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<IdValidator> validatorProvider;
  /**
   * Supplies the OrderHost, which is the second argument to ineNameSwap.
   */
  private final Provider<OrderHost> orderHostProvider;

  public ResultCombinerFactory(ExtractionModule extractionModule, Provider<IdValidator> validatorProvider, Provider<OrderHost> orderHostProvider) {
    this.module = extractionModule;
    this.validatorProvider = validatorProvider;
    this.orderHostProvider = orderHostProvider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getIdExtractionResult.
   */
  @Override public Object get() {
    return getIdExtractionResult();
  }

  public IdExtractionResult getIdExtractionResult() {
    // The validator is fetched before the OrderHost, following Java's left-to-right argument
    // evaluation.
    return provideResultCombiner(module, validatorProvider.get(), orderHostProvider.get());
  }

  public static ResultCombinerFactory create(ExtractionModule extractionModule, Provider<IdValidator> validatorProvider, Provider<OrderHost> orderHostProvider) {
    return new ResultCombinerFactory(extractionModule, validatorProvider, orderHostProvider);
  }

  /**
   * The module method called here is ineNameSwap, not a method named after this factory.
   */
  public static IdExtractionResult provideResultCombiner(ExtractionModule extractionModule, IdValidator idValidator, OrderHost orderHost) {
    IdExtractionResult idExtractionResult = (extractionModule.ineNameSwap(idValidator, orderHost));
    // Throws NullPointerException through checkNotNullFromProvides if ineNameSwap returns null.
    return Preconditions.checkNotNullFromProvides(idExtractionResult);
  }
}
