package com.cyvaren.kmc.ken.engines.gpu;

import javax.inject.Inject;

/** Stand-in for the GPU's combined edge-detection strategy; see {@link GPUStrategyEdgeDetection}. */
public class GPUStrategyCombinedEdgeDetection extends GPUStrategyEdgeDetection {
    @Inject
    public GPUStrategyCombinedEdgeDetection() {
    }
}
