package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import javax.inject.Inject;
import javax.inject.Named;

/** GPU document detection with the forced strategy, which always returns corners. */
public class ForcedGpuDocumentDetector extends GpuDocumentDetector {
    @Inject
    public ForcedGpuDocumentDetector(Context context, @Named("FORCED_STRATEGY") GPUStrategyEdgeDetection strategy) {
        super(context, strategy);
    }
}
