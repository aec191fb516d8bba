package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;
import com.cyvaren.mobile.sdk._internal.impl.detection.FaceDetectorParams;

import javax.inject.Provider;

/** The detection bindings: the face detector and the forced document detector. */
public class DetectionModule {

    IFaceDetector provideFaceDetector(FaceDetectorParams detector) {
        return detector;
    }

    /** Detects with the primary detector; when it finds no document, with the secondary one. */
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> provideForcedDocumentDetector(
            Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> primary,
            Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> secondary) {
        return new IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>() {
            private IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> first;
            private IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> second;

            private DocumentDetectionResult orSecond(DocumentDetectionResult result,
                    java.util.function.Function<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>,
                            DocumentDetectionResult> detect) {
                if (result != null && result.getBounds() != null) {
                    return result;
                }
                if (second == null) {
                    second = secondary.get();
                }
                return detect.apply(second);
            }

            private IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> first() {
                if (first == null) {
                    first = primary.get();
                }
                return first;
            }

            @Override
            public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap image) {
                return orSecond(first().detect(settings, image), d -> d.detect(settings, image));
            }

            @Override
            public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] nv21, int width, int height) {
                return orSecond(first().detect(settings, nv21, width, height), d -> d.detect(settings, nv21, width, height));
            }

            @Override
            public void destroy() {
                if (first != null) first.destroy();
                if (second != null) second.destroy();
            }
        };
    }
}
