/*
 * Dagger factory that yields the forced document detector. Unlike most sibling factories, it hands
 * both detector providers to the module unresolved. DetectionModule.provideForcedDocumentDetector
 * therefore decides which of the two, if any, is ever instantiated. The result must not be null.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DetectionModule_GetForcedDocumentDetectorFactory implements Factory {
  private final DetectionModule module;

  /**
   * Kept as a Provider rather than an instance, so no detector is created when the factory is
   * built or when get() runs.
   */
  private final Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> primaryProvider;

  /**
   * Also kept unresolved for the same reason. The module may never call get() on it.
   */
  private final Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> secondaryProvider;

  public DetectionModule_GetForcedDocumentDetectorFactory(
      DetectionModule module, Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> primaryProvider, Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> secondaryProvider) {
    this.module = module;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    // Each call delegates to the static path with the stored providers. No caching happens here,
    // so repeat calls go back to the module each time.
    return getForcedDocumentDetector(module, primaryProvider, secondaryProvider);
  }

  public static DetectionModule_GetForcedDocumentDetectorFactory create(
      DetectionModule module, Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> primaryProvider, Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> secondaryProvider) {
    return new DetectionModule_GetForcedDocumentDetectorFactory(module, primaryProvider, secondaryProvider);
  }

  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getForcedDocumentDetector(
      DetectionModule instance, Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> primaryProvider, Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> secondaryProvider) {
    // checkNotNullFromProvides turns a null return from the module into an exception instead of
    // letting null reach the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideForcedDocumentDetector(primaryProvider, secondaryProvider));
  }
}
