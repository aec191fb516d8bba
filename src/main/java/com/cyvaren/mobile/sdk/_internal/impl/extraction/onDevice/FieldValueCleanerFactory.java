/*
 * Builds FieldValueCleaner objects for the dependency injector. get and createCleaner read the
 * FieldFinder provider on each call and pass it to newCleaner, so every call yields a new cleaner;
 * the static of method wraps a provider in a new factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

public final class FieldValueCleanerFactory implements Factory {
  private final Provider<FieldFinder> fieldFinderProvider;

  public FieldValueCleanerFactory(Provider<FieldFinder> fieldFinderProvider) {
    this.fieldFinderProvider = fieldFinderProvider;
  }

  @Override
  public Object get() {
    return createCleaner();
  }

  public FieldValueCleaner createCleaner() {
    return newCleaner(fieldFinderProvider.get());
  }

  public static FieldValueCleanerFactory of(Provider<FieldFinder> fieldFinderProvider) {
    return new FieldValueCleanerFactory(fieldFinderProvider);
  }

  public static FieldValueCleaner newCleaner(FieldFinder fieldFinder) {
    return new FieldValueCleaner(fieldFinder);
  }
}
