/*
 * Obtains an MrzExtractor from the module's no-argument provideMrzExtractor, with no providers
 * involved, and both resolveMrzExtractor and get end in the static provideMrzExtractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.quickextractor.MrzExtractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MrzExtractorFactory implements Factory {
  private final ExtractionModule module;

  public MrzExtractorFactory(ExtractionModule extractionModule) {
    this.module = extractionModule;
  }

  public static MrzExtractorFactory create(ExtractionModule extractionModule) {
    return new MrzExtractorFactory(extractionModule);
  }

  public static MrzExtractor provideMrzExtractor(ExtractionModule extractionModule) {
    // A null extractor from the module causes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideMrzExtractor());
  }

  @Override
  public Object get() {
    return resolveMrzExtractor();
  }

  public MrzExtractor resolveMrzExtractor() {
    // The module is asked again on every call, so whether the extractor is shared depends on the
    // module.
    return provideMrzExtractor(this.module);
  }
}
