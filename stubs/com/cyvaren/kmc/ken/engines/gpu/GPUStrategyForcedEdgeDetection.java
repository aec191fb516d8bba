package com.cyvaren.kmc.ken.engines.gpu;

import javax.inject.Inject;

/** Stand-in for the GPU's forced edge-detection strategy; see {@link GPUStrategyEdgeDetection}. */
public class GPUStrategyForcedEdgeDetection extends GPUStrategyEdgeDetection {
    @Inject
    public GPUStrategyForcedEdgeDetection() {
    }
}
