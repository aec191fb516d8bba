package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.Image;

/** The images of the ID to extract, and what the extraction returns besides the fields. */
public class IdExtractionParameters {
    private Image frontImage;
    private Image backImage;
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

    public Image getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(Image frontImage) {
        this.frontImage = frontImage;
    }

    public Image getBackImage() {
        return backImage;
    }

    public void setBackImage(Image backImage) {
        this.backImage = backImage;
    }
}
