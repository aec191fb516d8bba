package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

import java.util.List;

/** The context of a whole ID extraction: besides the fields, the back side, the images found and what was read. */
public class IdExtractionContext extends ExtractionContext {
    private final IdExtractionParameters extractionParameters;
    private final IIdImageProcessingListener imageProcessingListener;
    private Classification backClassification;
    private List<DataField> backDataFields;
    private boolean mrzFound;
    private boolean barcodeFound;
    private ImageField faceImage;
    private ImageField signatureImage;

    public IdExtractionContext(IdExtractionParameters extractionParameters, IIdImageProcessingListener listener) {
        this.extractionParameters = extractionParameters;
        this.imageProcessingListener = listener;
    }

    public IdExtractionParameters getExtractionParameters() {
        return extractionParameters;
    }

    public IIdImageProcessingListener getImageProcessingListener() {
        return imageProcessingListener;
    }

    public Classification getBackClassification() {
        return backClassification;
    }

    public void setBackClassification(Classification backClassification) {
        this.backClassification = backClassification;
    }

    public List<DataField> getBackDataFields() {
        return backDataFields;
    }

    public void setBackDataFields(List<DataField> backDataFields) {
        this.backDataFields = backDataFields;
    }

    public boolean isMrzFound() {
        return mrzFound;
    }

    public void setMrzFound(boolean mrzFound) {
        this.mrzFound = mrzFound;
    }

    public boolean isBarcodeFound() {
        return barcodeFound;
    }

    public void setBarcodeFound(boolean barcodeFound) {
        this.barcodeFound = barcodeFound;
    }

    public ImageField getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(ImageField faceImage) {
        this.faceImage = faceImage;
    }

    public ImageField getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(ImageField signatureImage) {
        this.signatureImage = signatureImage;
    }
}
