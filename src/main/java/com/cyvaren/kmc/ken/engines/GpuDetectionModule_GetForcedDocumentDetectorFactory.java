/*
 * Dagger factory that exposes ForcedGpuDocumentDetector as the IDocumentDetector named
 * FORCED_GPU_DOCUMENT. It resolves the concrete detector and passes it through the module's
 * provideForcedGpuDocumentDetector, and the result must not be null.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GpuDetectionModule_GetForcedDocumentDetectorFactory implements Factory {
  private final GpuDetectionModule module;

  private final Provider<ForcedGpuDocumentDetector> provider;

  public GpuDetectionModule_GetForcedDocumentDetectorFactory(GpuDetectionModule module,
      Provider<ForcedGpuDocumentDetector> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    // The provider is resolved on every call, and the value is handed on as an Object to the
    // static method.
    return getForcedDocumentDetector(module, provider.get());
  }

  public static GpuDetectionModule_GetForcedDocumentDetectorFactory create(
      GpuDetectionModule module, Provider<ForcedGpuDocumentDetector> provider) {
    return new GpuDetectionModule_GetForcedDocumentDetectorFactory(module, provider);
  }

  /**
   * The parameter is typed Object and cast inside, so passing anything other than a
   * ForcedGpuDocumentDetector throws ClassCastException at the cast.
   */
  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getForcedDocumentDetector(
      GpuDetectionModule instance, Object forcedDetecor) {
    return Preconditions.checkNotNullFromProvides(instance.provideForcedGpuDocumentDetector((ForcedGpuDocumentDetector) forcedDetecor));
  }
}
