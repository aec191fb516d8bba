/*
 * Produces an IdExtractionResult from a FieldRule and a RuleSet by passing both, taken from
 * providers, to the module's provideFieldRuleResult. resolveProjectExtractor gathers the two
 * values and calls the static provideProjectExtractor, which applies the non-null check. get
 * forwards for the raw Factory interface.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.rules.FieldRule;
import com.cyvaren.mobile.sdk.rules.RuleSet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProjectExtractorFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<RuleSet> ruleSetProvider;
  private final Provider<FieldRule> fieldRuleProvider;

  /**
   * Takes the field rule provider before the rule set provider, the reverse of the field order,
   * and create and provideProjectExtractor follow the constructor's order.
   */
  public ProjectExtractorFactory(ExtractionModule extractionModule, Provider<FieldRule> fieldRuleProvider, Provider<RuleSet> ruleSetProvider) {
    this.module = extractionModule;
    this.fieldRuleProvider = fieldRuleProvider;
    this.ruleSetProvider = ruleSetProvider;
  }

  public static ProjectExtractorFactory create(ExtractionModule extractionModule, Provider<FieldRule> fieldRuleProvider, Provider<RuleSet> ruleSetProvider) {
    return new ProjectExtractorFactory(extractionModule, fieldRuleProvider, ruleSetProvider);
  }

  public static IdExtractionResult provideProjectExtractor(ExtractionModule extractionModule, FieldRule fieldRule, RuleSet ruleSet) {
    // Throws a NullPointerException instead of returning a null result from the module.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideFieldRuleResult(fieldRule, ruleSet));
  }

  @Override
  public Object get() {
    return resolveProjectExtractor();
  }

  public IdExtractionResult resolveProjectExtractor() {
    // The field rule is resolved before the rule set on every call.
    return provideProjectExtractor(this.module, this.fieldRuleProvider.get(), this.ruleSetProvider.get());
  }
}
