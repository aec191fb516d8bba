package com.cyvaren.mobile.sdk.capture.parameter;

import java.io.Serializable;

/** How a capture screen looks: whether it shows the document's sample image. */
public class LookAndFeelParameters implements Serializable {
    private boolean showSampleImage = true;

    public boolean isShowSampleImage() {
        return showSampleImage;
    }

    public void setShowSampleImage(boolean showSampleImage) {
        this.showSampleImage = showSampleImage;
    }
}
