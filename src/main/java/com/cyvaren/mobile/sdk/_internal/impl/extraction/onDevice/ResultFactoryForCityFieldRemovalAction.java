/*
 * Turns a CityFieldRemovalAction from its provider into an IdExtractionResult through a module
 * method that takes that action. resolveResult resolves the action and calls the static
 * provideResult, which applies the non-null check to the module's return value. get forwards to
 * resolveResult because the raw Factory interface returns Object.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idcorrection.CityFieldRemovalAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactoryForCityFieldRemovalAction implements Factory {
  private final ExtractionModule module;
  private final Provider<CityFieldRemovalAction> actionProvider;

  public ResultFactoryForCityFieldRemovalAction(ExtractionModule extractionModule, Provider<CityFieldRemovalAction> actionProvider) {
    this.module = extractionModule;
    this.actionProvider = actionProvider;
  }

  public static ResultFactoryForCityFieldRemovalAction create(ExtractionModule extractionModule, Provider<CityFieldRemovalAction> actionProvider) {
    return new ResultFactoryForCityFieldRemovalAction(extractionModule, actionProvider);
  }

  /**
   * A null return makes the check throw a NullPointerException, so callers never receive null.
   */
  public static IdExtractionResult provideResult(ExtractionModule extractionModule, CityFieldRemovalAction cityFieldRemovalAction) {
    // What the module returns goes through checkNotNullFromProvides, and that value is what callers
    // get.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideRemoveAadharCityStage(cityFieldRemovalAction));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // The action is fetched from its provider each time and is not stored.
    return provideResult(this.module, this.actionProvider.get());
  }
}
