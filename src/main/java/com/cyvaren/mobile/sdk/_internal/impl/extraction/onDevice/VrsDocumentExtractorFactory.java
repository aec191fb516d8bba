/*
 * Builds VrsDocumentExtractor objects for the dependency injector. get and createExtractor read
 * the BitmapSource provider on each call and pass it to newExtractor, so every call yields a new
 * extractor; the static of method wraps a provider in a new factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.BitmapSource;

public final class VrsDocumentExtractorFactory implements Factory {
  private final Provider<BitmapSource> bitmapSourceProvider;

  public VrsDocumentExtractorFactory(Provider<BitmapSource> bitmapSourceProvider) {
    this.bitmapSourceProvider = bitmapSourceProvider;
  }

  @Override
  public Object get() {
    return createExtractor();
  }

  public VrsDocumentExtractor createExtractor() {
    return newExtractor(bitmapSourceProvider.get());
  }

  public static VrsDocumentExtractorFactory of(Provider<BitmapSource> bitmapSourceProvider) {
    return new VrsDocumentExtractorFactory(bitmapSourceProvider);
  }

  public static VrsDocumentExtractor newExtractor(BitmapSource bitmapSource) {
    return new VrsDocumentExtractor(bitmapSource);
  }
}
