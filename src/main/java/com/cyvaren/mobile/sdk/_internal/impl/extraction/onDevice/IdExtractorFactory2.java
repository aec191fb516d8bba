/*
 * Returns an IIdExtractor that ExtractionModule.provideIdExtractor builds from ExtractionSettings
 * and another IIdExtractor. The input and output share a type, so this factory sits between a
 * provider of a base extractor and consumers of the module's result. getIdExtractor resolves both
 * providers and delegates to the static provideIdExtractor. Nothing is cached.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.decorators.ExtractionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdExtractorFactory2 implements Factory {
  private final ExtractionModule module;
  private final Provider<ExtractionSettings> settingsProvider;
  /**
   * Supplies the base extractor handed to the module, which is not necessarily the one this
   * factory returns.
   */
  private final Provider<IIdExtractor> extractorProvider;

  public IdExtractorFactory2(ExtractionModule extractionModule, Provider<ExtractionSettings> settingsProvider, Provider<IIdExtractor> iIdExtractorProvider) {
    this.module = extractionModule;
    this.settingsProvider = settingsProvider;
    this.extractorProvider = iIdExtractorProvider;
  }

  /**
   * Returns Object because Factory is used raw; typed callers use getIdExtractor.
   */
  @Override public Object get() {
    return getIdExtractor();
  }

  public IIdExtractor getIdExtractor() {
    // The settings are fetched before the extractor because Java evaluates arguments left to
    // right.
    return provideIdExtractor(module, settingsProvider.get(), extractorProvider.get());
  }

  public static IdExtractorFactory2 create(ExtractionModule extractionModule, Provider<ExtractionSettings> settingsProvider, Provider<IIdExtractor> extractor) {
    return new IdExtractorFactory2(extractionModule, settingsProvider, extractor);
  }

  public static IIdExtractor provideIdExtractor(ExtractionModule extractionModule, ExtractionSettings extractionSetting, IIdExtractor iIdExtractor) {
    // iIdExtractor is the incoming base, and the local extractor holds the module's result.
    IIdExtractor extractor = (extractionModule.provideIdExtractor(extractionSetting, iIdExtractor));
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(extractor);
  }
}
