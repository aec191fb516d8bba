/*
 * Provides an IdExtractionResult that the module's provideFormatRuleResult builds from the
 * FormatRule its provider supplies. resolveResult fetches the rule and calls the static
 * provideResult, which rejects a null result. get forwards to resolveResult for the raw Factory
 * interface.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.rules.FormatRule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactoryForFormatRule implements Factory {
  private final ExtractionModule module;
  private final Provider<FormatRule> ruleProvider;

  public ResultFactoryForFormatRule(ExtractionModule extractionModule, Provider<FormatRule> ruleProvider) {
    this.module = extractionModule;
    this.ruleProvider = ruleProvider;
  }

  public static ResultFactoryForFormatRule create(ExtractionModule extractionModule, Provider<FormatRule> ruleProvider) {
    return new ResultFactoryForFormatRule(extractionModule, ruleProvider);
  }

  /**
   * A null value from the module ends in a NullPointerException rather than a return.
   */
  public static IdExtractionResult provideResult(ExtractionModule extractionModule, FormatRule formatRule) {
    // The module's value goes through checkNotNullFromProvides before the caller sees it.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideFormatRuleResult(formatRule));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // The rule is fetched from its provider on every call.
    return provideResult(this.module, this.ruleProvider.get());
  }
}
