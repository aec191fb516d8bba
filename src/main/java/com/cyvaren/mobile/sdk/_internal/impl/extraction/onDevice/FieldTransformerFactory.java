/*
 * Builds FieldTransformer objects for the dependency injector. get and createTransformer read the
 * FieldFinder provider on each call and pass it to newTransformer, so every call yields a new
 * transformer; the static of method wraps a provider in a new factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

public final class FieldTransformerFactory implements Factory {
  private final Provider<FieldFinder> fieldFinderProvider;

  public FieldTransformerFactory(Provider<FieldFinder> fieldFinderProvider) {
    this.fieldFinderProvider = fieldFinderProvider;
  }

  @Override
  public Object get() {
    return createTransformer();
  }

  public FieldTransformer createTransformer() {
    return newTransformer(fieldFinderProvider.get());
  }

  public static FieldTransformerFactory of(Provider<FieldFinder> fieldFinderProvider) {
    return new FieldTransformerFactory(fieldFinderProvider);
  }

  public static FieldTransformer newTransformer(FieldFinder fieldFinder) {
    return new FieldTransformer(fieldFinder);
  }
}
