/*
 * Builds FieldMatchScorer objects for the dependency injector from two providers, one for the
 * FieldFinder and one for the IdValidator. get and createScorer ask both providers on every call
 * and pass the results to create, so each call makes a new scorer. ofProviders and create are
 * static entry points that build the factory from providers or the scorer from values already in
 * hand.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;

public final class FieldMatchScorerFactory implements Factory {
  private final Provider<FieldFinder> fieldFinderProvider;

  private final Provider<IdValidator> similarityProvider;

  public FieldMatchScorerFactory(Provider<FieldFinder> fieldFinderProvider,
      Provider<IdValidator> similarityProvider) {
    this.fieldFinderProvider = fieldFinderProvider;
    this.similarityProvider = similarityProvider;
  }

  @Override
  public Object get() {
    return createScorer();
  }

  public FieldMatchScorer createScorer() {
    return create(fieldFinderProvider.get(), similarityProvider.get());
  }

  public static FieldMatchScorerFactory ofProviders(
      Provider<FieldFinder> fieldFinderProvider, Provider<IdValidator> similarityProvider) {
    return new FieldMatchScorerFactory(fieldFinderProvider, similarityProvider);
  }

  public static FieldMatchScorer create(FieldFinder fieldFinder,
      IdValidator similarity) {
    return new FieldMatchScorer(fieldFinder, similarity);
  }
}
