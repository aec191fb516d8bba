package com.cyvaren.mobile.sdk.extract.id;

/** What an ID extraction returns besides the fields. */
public class IdExtractionParameters {
    private boolean extractFaceImage;
    private boolean extractSignatureImage;

    public boolean getExtractFaceImage() {
        return extractFaceImage;
    }

    public void setExtractFaceImage(boolean extractFaceImage) {
        this.extractFaceImage = extractFaceImage;
    }

    public boolean getExtractSignatureImage() {
        return extractSignatureImage;
    }

    public void setExtractSignatureImage(boolean extractSignatureImage) {
        this.extractSignatureImage = extractSignatureImage;
    }
}
