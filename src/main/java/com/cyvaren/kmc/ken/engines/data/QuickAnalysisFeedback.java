package com.cyvaren.kmc.ken.engines.data;

/** What the detector found in an image: the document's corners. */
public class QuickAnalysisFeedback {
    private BoundingTetragon tetragonCorners = new BoundingTetragon();

    public BoundingTetragon getTetragonCorners() {
        return tetragonCorners;
    }

    public void setTetragonCorners(BoundingTetragon tetragonCorners) {
        this.tetragonCorners = tetragonCorners;
    }
}
