/*
 * Provides an IdExtractionResult that the module's provideMatchRuleResult builds from the
 * MatchRule its provider supplies. resolveResult resolves the rule and passes it to the static
 * provideResult, which refuses a null result, and get forwards to resolveResult.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.rules.MatchRule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactoryForMatchRule implements Factory {
  private final ExtractionModule module;
  private final Provider<MatchRule> ruleProvider;

  public ResultFactoryForMatchRule(ExtractionModule extractionModule, Provider<MatchRule> ruleProvider) {
    this.module = extractionModule;
    this.ruleProvider = ruleProvider;
  }

  public static ResultFactoryForMatchRule create(ExtractionModule extractionModule, Provider<MatchRule> ruleProvider) {
    return new ResultFactoryForMatchRule(extractionModule, ruleProvider);
  }

  /**
   * If the module yields null, checkNotNullFromProvides throws a NullPointerException.
   */
  public static IdExtractionResult provideResult(ExtractionModule extractionModule, MatchRule matchRule) {
    // The result passes through checkNotNullFromProvides before return.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideMatchRuleResult(matchRule));
  }

  @Override
  public Object get() {
    return resolveResult();
  }

  public IdExtractionResult resolveResult() {
    // Nothing is cached, so the rule provider and the module are consulted again on each call.
    return provideResult(this.module, this.ruleProvider.get());
  }
}
