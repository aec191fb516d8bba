/*
 * Produces an IdExtractionResult by calling ExtractionModule.buildResult with an IdExtractorEngine
 * and an ExtractorConfig. The path runs get, then createResult, which resolves both providers and
 * passes the values, together with the stored module, to provideResult. provideResult rejects a
 * null result from buildResult.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk.config.ExtractorConfig;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OnDeviceResultFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<IdExtractorEngine> idExtractorProvider;
  private final Provider<ExtractorConfig> configProvider;

  public OnDeviceResultFactory(ExtractionModule module,
      Provider<IdExtractorEngine> idExtractorProvider, Provider<ExtractorConfig> configProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.configProvider = configProvider;
  }

  public static OnDeviceResultFactory create(ExtractionModule module,
      Provider<IdExtractorEngine> idExtractorProvider, Provider<ExtractorConfig> configProvider) {
    return new OnDeviceResultFactory(module, idExtractorProvider, configProvider);
  }

  /**
   * Static, so callers that already hold the values can skip the providers.
   * checkNotNullFromProvides throws a NullPointerException when buildResult returns null.
   */
  public static IdExtractionResult provideResult(ExtractionModule module,
      IdExtractorEngine idExtractor, ExtractorConfig config) {
    return Preconditions.checkNotNullFromProvides(module.buildResult(idExtractor, config));
  }

  @Override
  public Object get() {
    return createResult();
  }

  public IdExtractionResult createResult() {
    // The engine provider is resolved before the config provider, following Java's left-to-right
    // argument order.
    return provideResult(module, idExtractorProvider.get(), configProvider.get());
  }
}
