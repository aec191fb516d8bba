/*
 * Returns an IdNormalizer that ExtractionModule.provideIdNormalizer builds from IdSettings and an
 * existing IdNormalizer. The input and output share a type, so bind the normalizer provider to a
 * base instance rather than to this factory's own output. getIdNormalizer resolves both providers
 * and delegates to the static provideIdNormalizer. Each get() resolves both inputs again and calls
 * the module again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk.decorators.IdSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdNormalizerFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<IdSettings> settingsProvider;
  /**
   * Supplies the base normalizer given to the module, not the returned one.
   */
  private final Provider<IdNormalizer> normalizerProvider;

  public IdNormalizerFactory(ExtractionModule extractionModule, Provider<IdSettings> settingsProvider, Provider<IdNormalizer> normalizerProvider) {
    this.module = extractionModule;
    this.settingsProvider = settingsProvider;
    this.normalizerProvider = normalizerProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getIdNormalizer.
   */
  @Override public Object get() {
    return getIdNormalizer();
  }

  public IdNormalizer getIdNormalizer() {
    // IdSettings is fetched before the normalizer because of Java's left-to-right argument order.
    return provideIdNormalizer(module, settingsProvider.get(), normalizerProvider.get());
  }

  public static IdNormalizerFactory create(ExtractionModule extractionModule, Provider<IdSettings> settingsProvider, Provider<IdNormalizer> normalizerProvider) {
    return new IdNormalizerFactory(extractionModule, settingsProvider, normalizerProvider);
  }

  /**
   * idNormalizer is the input and idNormalizer2 is the module's result; a null result raises
   * NullPointerException.
   */
  public static IdNormalizer provideIdNormalizer(ExtractionModule extractionModule, IdSettings idSettings, IdNormalizer idNormalizer) {
    IdNormalizer idNormalizer2 = (extractionModule.provideIdNormalizer(idSettings, idNormalizer));
    return Preconditions.checkNotNullFromProvides(idNormalizer2);
  }
}
