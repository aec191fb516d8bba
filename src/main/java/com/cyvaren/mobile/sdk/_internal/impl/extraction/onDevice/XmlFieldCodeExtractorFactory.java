/*
 * Supplies XmlFieldCodeExtractor instances: get calls createExtractor, which resolves a
 * FileLocator from the provider and passes it to the static newExtractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.files.FileLocator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class XmlFieldCodeExtractorFactory implements Factory {
  private final Provider<FileLocator> fileLocatorProvider;

  public XmlFieldCodeExtractorFactory(Provider<FileLocator> fileLocatorProvider) {
    this.fileLocatorProvider = fileLocatorProvider;
  }

  public static XmlFieldCodeExtractorFactory create(
      Provider<FileLocator> fileLocatorProvider) {
    return new XmlFieldCodeExtractorFactory(fileLocatorProvider);
  }

  public static XmlFieldCodeExtractor newExtractor(FileLocator fileLocator) {
    return new XmlFieldCodeExtractor(fileLocator);
  }

  /**
   * Returns Object because the raw Factory type is implemented, so callers must cast the result to
   * XmlFieldCodeExtractor. Each call builds a new extractor.
   */
  @Override
  public Object get() {
    return createExtractor();
  }

  public XmlFieldCodeExtractor createExtractor() {
    return newExtractor(fileLocatorProvider.get());
  }
}
