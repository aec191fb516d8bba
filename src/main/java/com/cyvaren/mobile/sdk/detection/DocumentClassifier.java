package com.cyvaren.mobile.sdk.detection;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.Classification;

/** Tells which class of ID an image shows. */
public interface DocumentClassifier {
    Classification classify(Image image);
}
