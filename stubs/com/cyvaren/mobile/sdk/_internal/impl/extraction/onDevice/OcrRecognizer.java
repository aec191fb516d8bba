package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Serializer;
import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.android.abc.vrs.Vrs;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.sdk._internal.extraction.id.OcrEngine;

import javax.inject.Inject;

/**
 * Stand-in for the native OCR recognizer of ID fields (a native library that can't be had): it
 * reads the document through the VRS stand-in, so an ID's fields are the text its image carries;
 * the class text is the classifier's, not a field.
 */
public class OcrRecognizer implements OcrEngine {
    @Inject
    public OcrRecognizer() {
    }

    @Override
    public Document createDocument(String projectName, String classId, VrsImage image) {
        Vrs vrs = new Vrs();
        String xml = vrs.getKtdxXML(image, null);
        if (vrs.getLastReturnCode() != 0) {
            throw new RuntimeException(vrs.getErrorMessage(vrs.getLastReturnCode()));
        }
        Document document = new Serializer().deserialize(xml);
        document.getFields().removeIf(field -> ImageClassifier.CLASS_KEYWORD.equals(field.getName()));
        return document;
    }
}
