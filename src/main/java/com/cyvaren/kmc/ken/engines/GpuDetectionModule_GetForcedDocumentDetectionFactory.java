/*
 * Dagger factory for the forced GPU edge-detection strategy. get() resolves
 * GPUStrategyForcedEdgeDetection and returns it through the module's provideForcedStrategy as a
 * GPUStrategyEdgeDetection.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GpuDetectionModule_GetForcedDocumentDetectionFactory implements Factory {
  private final GpuDetectionModule module;

  private final Provider<GPUStrategyForcedEdgeDetection> provider;

  public GpuDetectionModule_GetForcedDocumentDetectionFactory(
      GpuDetectionModule module, Provider<GPUStrategyForcedEdgeDetection> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public GPUStrategyEdgeDetection get() {
    // Delegates on every call and holds no instance of its own.
    return getForcedDocumentDetection(module, provider.get());
  }

  public static GpuDetectionModule_GetForcedDocumentDetectionFactory create(
      GpuDetectionModule module, Provider<GPUStrategyForcedEdgeDetection> provider) {
    return new GpuDetectionModule_GetForcedDocumentDetectionFactory(module, provider);
  }

  /**
   * A null strategy from the provider becomes an exception here rather than reaching
   * ForcedGpuDocumentDetector.
   */
  public static GPUStrategyEdgeDetection getForcedDocumentDetection(GpuDetectionModule instance,
      GPUStrategyForcedEdgeDetection forcedStrategy) {
    return Preconditions.checkNotNullFromProvides(instance.provideForcedStrategy(forcedStrategy));
  }
}
