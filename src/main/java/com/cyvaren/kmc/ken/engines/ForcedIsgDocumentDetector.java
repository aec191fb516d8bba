package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.mobile.sdk.isg.IsgDocumentEngine;

import javax.inject.Inject;

/** Document detection with the ISG engine. */
public class ForcedIsgDocumentDetector implements IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> {
    private final IsgDocumentEngine isg;

    @Inject
    public ForcedIsgDocumentDetector(IsgDocumentEngine isg) {
        this.isg = isg;
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap image) {
        return new DocumentDetectionResult(isg.findDocument(image.getWidth(), image.getHeight()));
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] nv21Image, int width, int height) {
        return new DocumentDetectionResult(isg.findDocument(width, height));
    }

    @Override
    public void destroy() {
    }
}
