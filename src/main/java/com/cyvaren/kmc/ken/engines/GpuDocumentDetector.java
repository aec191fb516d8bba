package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;

import javax.inject.Inject;
import javax.inject.Named;

/** Document detection on the GPU with the strategy it is given. */
public class GpuDocumentDetector implements IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> {
    private final GPUStrategyEdgeDetection strategy;
    private final IGPUImageHolder imageHolder = new GPUImageHolderImpl();

    @Inject
    public GpuDocumentDetector(Context context, @Named("COMBINED_STRATEGY") GPUStrategyEdgeDetection strategy) {
        this.strategy = strategy;
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap image) {
        return detect(settings, null, image.getWidth(), image.getHeight());
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] nv21Image, int width, int height) {
        imageHolder.load(width, height);
        return new DocumentDetectionResult(strategy.detect(imageHolder));
    }

    @Override
    public void destroy() {
    }
}
