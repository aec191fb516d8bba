/*
 * Produces an IdMeta by passing an XmlFieldCodeExtractor from its provider to
 * ExtractionModule.provideIdMeta. The static provideIdMeta holds the module call and the null
 * check, and getIdMeta only resolves the input first. Each get() resolves the input again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdMeta;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdMetaFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the XmlFieldCodeExtractor; it is called once per get().
   */
  private final Provider<XmlFieldCodeExtractor> inputProvider;

  public IdMetaFactory(ExtractionModule extractionModule, Provider<XmlFieldCodeExtractor> extractor) {
    this.module = extractionModule;
    this.inputProvider = extractor;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getIdMeta.
   */
  @Override public Object get() {
    return getIdMeta();
  }

  public IdMeta getIdMeta() {
    return provideIdMeta(module, inputProvider.get());
  }

  public static IdMetaFactory create(ExtractionModule extractionModule, Provider<XmlFieldCodeExtractor> codeExtractorProvider) {
    return new IdMetaFactory(extractionModule, codeExtractorProvider);
  }

  /**
   * NullPointerException is thrown if the module returns null.
   */
  public static IdMeta provideIdMeta(ExtractionModule extractionModule, XmlFieldCodeExtractor xmlFieldCodeExtractor) {
    IdMeta idMeta = (extractionModule.provideIdMeta(xmlFieldCodeExtractor));
    return Preconditions.checkNotNullFromProvides(idMeta);
  }
}
