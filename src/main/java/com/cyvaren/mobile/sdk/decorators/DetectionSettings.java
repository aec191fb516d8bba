package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.detection.DocumentClassifier;
import com.cyvaren.mobile.sdk.detection.ClassifyingDocumentDetector;

/** The detection settings, around the document classifier. */
public class DetectionSettings implements ClassifyingDocumentDetector {
    private final DocumentClassifier decorated;

    public DetectionSettings(DocumentClassifier decorated) {
        this.decorated = decorated;
    }

    @Override
    public Classification classify(Image image) {
        return decorated.classify(image);
    }
}
