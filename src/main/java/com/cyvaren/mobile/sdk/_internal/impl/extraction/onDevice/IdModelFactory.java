/*
 * Produces an IdModel from an ExtractionModule.Builder through ExtractionModule.provideIdModel.
 * getIdModel takes a Builder from the provider and hands it to the static provideIdModel. Nothing
 * is cached.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdModelFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<ExtractionModule.Builder> inputProvider;

  public IdModelFactory(ExtractionModule extractionModule, Provider<ExtractionModule.Builder> provider) {
    this.module = extractionModule;
    this.inputProvider = provider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getIdModel.
   */
  @Override public Object get() {
    return getIdModel();
  }

  public IdModel getIdModel() {
    return provideIdModel(module, inputProvider.get());
  }

  public static IdModelFactory create(ExtractionModule extractionModule, Provider<ExtractionModule.Builder> builderProvider) {
    return new IdModelFactory(extractionModule, builderProvider);
  }

  /**
   * The parameter is typed Object and cast to ExtractionModule.Builder, so any other argument type
   * fails with ClassCastException before the module runs; a null result then fails with
   * NullPointerException.
   */
  public static IdModel provideIdModel(ExtractionModule extractionModule, Object builder) {
    IdModel idModel = (extractionModule.provideIdModel((ExtractionModule.Builder)builder));
    return Preconditions.checkNotNullFromProvides(idModel);
  }
}
