/*
 * Produces an IIdFieldNameConvention from a FieldNameSource by calling
 * ExtractionModule.provideIdFieldNameConvention. getFieldNameConvention resolves the source and
 * delegates to the static provideFieldNameConvention, which performs the module call and the null
 * check. FieldNameSource comes from this package, so it needs no import. No value is kept between
 * calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldNameConvention;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FieldNameConventionFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the FieldNameSource passed to the module each time.
   */
  private final Provider<FieldNameSource> inputProvider;

  public FieldNameConventionFactory(ExtractionModule extractionModule, Provider<FieldNameSource> provider) {
    this.module = extractionModule;
    this.inputProvider = provider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getFieldNameConvention.
   */
  @Override public Object get() {
    return getFieldNameConvention();
  }

  public IIdFieldNameConvention getFieldNameConvention() {
    return provideFieldNameConvention(module, inputProvider.get());
  }

  public static FieldNameConventionFactory create(ExtractionModule extractionModule, Provider<FieldNameSource> fieldNameSourceProvider) {
    return new FieldNameConventionFactory(extractionModule, fieldNameSourceProvider);
  }

  /**
   * Throws NullPointerException through checkNotNullFromProvides when the module returns null.
   */
  public static IIdFieldNameConvention provideFieldNameConvention(ExtractionModule extractionModule, FieldNameSource fieldNameSource) {
    IIdFieldNameConvention iIdFieldNameConvention = (extractionModule.provideIdFieldNameConvention(fieldNameSource));
    return Preconditions.checkNotNullFromProvides(iIdFieldNameConvention);
  }
}
