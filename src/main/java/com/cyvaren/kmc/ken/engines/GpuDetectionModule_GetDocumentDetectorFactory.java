/*
 * Dagger factory that exposes GpuDocumentDetector as the IDocumentDetector named GPU_DOCUMENT. It
 * resolves the concrete detector, passes it through the module's provideGpuDocumentDetector, and
 * rejects a null result.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GpuDetectionModule_GetDocumentDetectorFactory implements Factory {
  private final GpuDetectionModule module;

  private final Provider<GpuDocumentDetector> provider;

  public GpuDetectionModule_GetDocumentDetectorFactory(GpuDetectionModule module,
      Provider<GpuDocumentDetector> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    // The provider is resolved on each call, with no caching in this factory.
    return getDocumentDetector(module, provider.get());
  }

  public static GpuDetectionModule_GetDocumentDetectorFactory create(GpuDetectionModule module,
      Provider<GpuDocumentDetector> provider) {
    return new GpuDetectionModule_GetDocumentDetectorFactory(module, provider);
  }

  /**
   * The module returns its argument unchanged, so the null check only fires if the provider itself
   * yields null.
   */
  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getDocumentDetector(
      GpuDetectionModule instance, GpuDocumentDetector realDetecor) {
    return Preconditions.checkNotNullFromProvides(instance.provideGpuDocumentDetector(realDetecor));
  }
}
