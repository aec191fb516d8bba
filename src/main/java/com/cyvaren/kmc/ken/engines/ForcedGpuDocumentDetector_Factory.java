package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for ForcedGpuDocumentDetector; it takes the context and edge detection strategy from
 * their providers on every get() and builds a new detector each time.
 */
public final class ForcedGpuDocumentDetector_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<GPUStrategyEdgeDetection> strategyProvider;

  public ForcedGpuDocumentDetector_Factory(Provider<Context> contextProvider,
      Provider<GPUStrategyEdgeDetection> strategyProvider) {
    this.contextProvider = contextProvider;
    this.strategyProvider = strategyProvider;
  }

  @Override
  public ForcedGpuDocumentDetector get() {
    return newInstance(contextProvider.get(), strategyProvider.get());
  }

  public static ForcedGpuDocumentDetector_Factory create(Provider<Context> contextProvider,
      Provider<GPUStrategyEdgeDetection> strategyProvider) {
    return new ForcedGpuDocumentDetector_Factory(contextProvider, strategyProvider);
  }

  /**
   * Static path for callers that already hold both dependencies.
   */
  public static ForcedGpuDocumentDetector newInstance(Context context,
      GPUStrategyEdgeDetection strategy) {
    return new ForcedGpuDocumentDetector(context, strategy);
  }
}
