package com.cyvaren.mobile.sdk.detectionimpl;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.detection.ClassifyingDocumentDetector;

import javax.inject.Inject;

/** Classifies an ID image with the image classifier; an image it can't place is an error. */
public class ClassifyingDocumentDetectorSource implements ClassifyingDocumentDetector {
    private final ImageClassifier classifier;

    @Inject
    public ClassifyingDocumentDetectorSource(ImageClassifier classifier) {
        this.classifier = classifier;
    }

    @Override
    public Classification classify(Image image) {
        VrsImage vrsImage = new VrsImage();
        try {
            if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
                vrsImage.fromFile(image.getImageFilePath());
            } else {
                vrsImage.fromBitmap(image.getImageBitmap());
            }
            final ImageClassifier.Result result = classifier.classify(vrsImage);
            if (result == null) {
                throw new KmcRuntimeException(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW);
            }
            return new Classification() {
                @Override
                public String getClassId() {
                    return result.getClassId();
                }

                @Override
                public float getConfidence() {
                    return result.getConfidence();
                }
            };
        } finally {
            vrsImage.dispose();
        }
    }
}
