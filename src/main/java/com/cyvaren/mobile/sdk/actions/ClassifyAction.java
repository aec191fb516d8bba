package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.detection.DocumentClassifier;
import com.cyvaren.mobile.sdk.idcorrection.CancellableAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/** Classifies the image of one side of the ID and reports the class or the error. */
public class ClassifyAction extends CancellableAction {
    public interface ClassifyCallback {
        Image getImage(IdExtractionContext result);

        void onClassified(IdExtractionContext result, Classification classification, Exception error);
    }

    private final DocumentClassifier classifier;
    private final ClassifyCallback callback;

    public ClassifyAction(DocumentClassifier classifier, ClassifyCallback callback) {
        this.classifier = classifier;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Image image = callback.getImage(result);
        // A side without an image is not classified, and nothing is reported for it.
        if (image == null) {
            return;
        }
        try {
            callback.onClassified(result, classifier.classify(image), null);
        } catch (Exception e) {
            callback.onClassified(result, null, e);
        }
    }
}
