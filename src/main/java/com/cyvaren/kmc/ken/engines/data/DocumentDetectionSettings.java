package com.cyvaren.kmc.ken.engines.data;

/** How documents are detected: with the GPU or with the ISG engine. */
public class DocumentDetectionSettings {
    /** The detection engines. */
    public enum EdgeDetection { GPU_BASED, ISG }

    private EdgeDetection edgeDetection = EdgeDetection.GPU_BASED;

    public EdgeDetection getEdgeDetection() {
        return edgeDetection;
    }

    public void setEdgeDetection(EdgeDetection edgeDetection) {
        this.edgeDetection = edgeDetection;
    }
}
