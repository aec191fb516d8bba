/*
 * Maps the GPU detection classes onto the interfaces the injector hands out. Two IDocumentDetector
 * bindings and two GPUStrategyEdgeDetection bindings share a type and are told apart only by their
 * @Named qualifiers. Each method returns its argument unchanged, so the concrete class's own
 * injection builds the object.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;
import com.cyvaren.mobile.sdk._internal.dagger.DetectionScope;

import javax.inject.Named;

/**
 * Dagger module for providing GPU document detection
 *
 */
public class GpuDetectionModule {

    /**
     * Consumers must request this exact name. The same interface is also bound as
     * FORCED_GPU_DOCUMENT, so an unqualified request cannot tell them apart.
     */
    @Named("GPU_DOCUMENT")
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> provideGpuDocumentDetector(GpuDocumentDetector realDetecor) {
        return realDetecor;
    }

    @Named("FORCED_GPU_DOCUMENT")
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> provideForcedGpuDocumentDetector(ForcedGpuDocumentDetector forcedDetecor) {
        return forcedDetecor;
    }

    /**
     * COMBINED_STRATEGY and FORCED_STRATEGY pick between the two GPUStrategyEdgeDetection
     * implementations.
     */
    @Named("COMBINED_STRATEGY")
    GPUStrategyEdgeDetection provideCombinedStrategy(GPUStrategyCombinedEdgeDetection combinedStrategy) {
        return combinedStrategy;
    }

    @Named("FORCED_STRATEGY")
    GPUStrategyEdgeDetection provideForcedStrategy(GPUStrategyForcedEdgeDetection forcedStrategy) {
        return forcedStrategy;
    }

    /**
     * The holder is scoped to DetectionScope, so objects resolved within the same scope share one
     * image holder.
     */
    @DetectionScope
    IGPUImageHolder provideGpuImageHolder(GPUImageHolderImpl imageHolder) {
        return imageHolder;
    }

}
