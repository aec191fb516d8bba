/*
 * Produces a ResultMapper from a ResultSource through ExtractionModule.provideResultMapper.
 * getResultMapper resolves the source from its provider and delegates to the static
 * provideResultMapper, which applies the null check. Nothing is stored, so each get() repeats both
 * the provider call and the module call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.detection.ResultMapper;
import com.cyvaren.mobile.sdk.detectionimpl.ResultSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultMapperFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the ResultSource; it is called once per get().
   */
  private final Provider<ResultSource> inputProvider;

  public ResultMapperFactory(ExtractionModule extractionModule, Provider<ResultSource> resultSourceProvider) {
    this.module = extractionModule;
    this.inputProvider = resultSourceProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getResultMapper.
   */
  @Override public Object get() {
    return getResultMapper();
  }

  public ResultMapper getResultMapper() {
    return provideResultMapper(module, inputProvider.get());
  }

  public static ResultMapperFactory create(ExtractionModule extractionModule, Provider<ResultSource> resultSourceProvider) {
    return new ResultMapperFactory(extractionModule, resultSourceProvider);
  }

  /**
   * A null ResultMapper from the module is rejected with NullPointerException.
   */
  public static ResultMapper provideResultMapper(ExtractionModule extractionModule, ResultSource resultSource) {
    ResultMapper resultMapper = (extractionModule.provideResultMapper(resultSource));
    return Preconditions.checkNotNullFromProvides(resultMapper);
  }
}
