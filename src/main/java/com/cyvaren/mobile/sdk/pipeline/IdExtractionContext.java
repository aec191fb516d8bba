package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.image.ImageState;

import java.util.ArrayList;
import java.util.List;

/** The context of a whole ID extraction: besides the fields, the back side, the images found and what was read. */
public class IdExtractionContext extends ExtractionContext {
    private final IdExtractionParameters extractionParameters;
    private final IIdImageProcessingListener imageProcessingListener;
    /** What the stages found on one side of the ID. */
    public static class Side {
        public final ImageState imageState = new ImageState();
        public Classification classification;
        public Exception classificationError;
        public boolean classified;
        public List<DataField> ocrFields;
        public List<DataField> quickFields;
        public List<DataField> barcodeFields;
        public String barcodeValue;
        public BarCodeType barcodeType;
    }

    private final Side front = new Side();
    private final Side back = new Side();
    private final List<Exception> errors = new ArrayList<>();
    private String subProjectName;
    private List<DataField> ocrFields;
    private List<DataField> barcodeFields;
    private List<DataField> quickFields;
    private double confidence;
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

    public Side getFront() {
        return front;
    }

    public Side getBack() {
        return back;
    }

    public Classification getBackClassification() {
        return back.classification;
    }

    public void setBackClassification(Classification backClassification) {
        back.classification = backClassification;
    }

    public List<DataField> getBackDataFields() {
        return back.ocrFields;
    }

    public void setBackDataFields(List<DataField> backDataFields) {
        back.ocrFields = backDataFields;
    }

    /** A stage's error; the extraction reports them all when it reads no field. */
    public void addError(Exception error) {
        if (error != null) {
            errors.add(error);
        }
    }

    public List<Exception> getErrors() {
        return errors;
    }

    public String getSubProjectName() {
        return subProjectName;
    }

    public void setSubProjectName(String subProjectName) {
        this.subProjectName = subProjectName;
    }

    public List<DataField> getOcrFields() {
        return ocrFields;
    }

    public void setOcrFields(List<DataField> ocrFields) {
        this.ocrFields = ocrFields;
    }

    public List<DataField> getBarcodeFields() {
        return barcodeFields;
    }

    public void setBarcodeFields(List<DataField> barcodeFields) {
        this.barcodeFields = barcodeFields;
    }

    public List<DataField> getQuickFields() {
        return quickFields;
    }

    public void setQuickFields(List<DataField> quickFields) {
        this.quickFields = quickFields;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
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
