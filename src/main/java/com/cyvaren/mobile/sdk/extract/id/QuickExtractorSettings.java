package com.cyvaren.mobile.sdk.extract.id;

/** How much room, in percent of the face's size, the photo cut from an ID leaves around the face. */
public class QuickExtractorSettings {
    private int faceLeftPadding = 20;
    private int faceRightPadding = 20;
    private int faceTopPadding = 40;
    private int faceBottomPadding = 30;

    public int getFaceLeftPadding() {
        return faceLeftPadding;
    }

    public void setFaceLeftPadding(int faceLeftPadding) {
        this.faceLeftPadding = faceLeftPadding;
    }

    public int getFaceRightPadding() {
        return faceRightPadding;
    }

    public void setFaceRightPadding(int faceRightPadding) {
        this.faceRightPadding = faceRightPadding;
    }

    public int getFaceTopPadding() {
        return faceTopPadding;
    }

    public void setFaceTopPadding(int faceTopPadding) {
        this.faceTopPadding = faceTopPadding;
    }

    public int getFaceBottomPadding() {
        return faceBottomPadding;
    }

    public void setFaceBottomPadding(int faceBottomPadding) {
        this.faceBottomPadding = faceBottomPadding;
    }
}
