/*
 * Dagger factory for the combined GPU edge-detection strategy. get() resolves the concrete
 * strategy and passes it through the module's provideCombinedStrategy, which returns it typed as
 * GPUStrategyEdgeDetection.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GpuDetectionModule_GetCombinedDocumentDetectionFactory implements Factory {
  private final GpuDetectionModule module;

  /**
   * Yields the concrete combined strategy. The module only retypes it.
   */
  private final Provider<GPUStrategyCombinedEdgeDetection> provider;

  public GpuDetectionModule_GetCombinedDocumentDetectionFactory(
      GpuDetectionModule module, Provider<GPUStrategyCombinedEdgeDetection> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public GPUStrategyEdgeDetection get() {
    // The provider is resolved on each call. Whether the same instance comes back depends on how
    // GPUStrategyCombinedEdgeDetection is scoped.
    return getCombinedDocumentDetection(module, provider.get());
  }

  public static GpuDetectionModule_GetCombinedDocumentDetectionFactory create(
      GpuDetectionModule module, Provider<GPUStrategyCombinedEdgeDetection> provider) {
    return new GpuDetectionModule_GetCombinedDocumentDetectionFactory(module, provider);
  }

  /**
   * Static path for callers that already hold the strategy; the result goes through
   * checkNotNullFromProvides.
   */
  public static GPUStrategyEdgeDetection getCombinedDocumentDetection(
      GpuDetectionModule instance, GPUStrategyCombinedEdgeDetection combinedStrategy) {
    return Preconditions.checkNotNullFromProvides(instance.provideCombinedStrategy(combinedStrategy));
  }
}
