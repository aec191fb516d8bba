package com.cyvaren.mobile.sdk.capture.parameter;

import java.io.Serializable;

/** How a captured image is processed before it is kept. */
public class ProcessingParameters implements Serializable {
    private boolean cropToDocument = true;

    public boolean isCropToDocument() {
        return cropToDocument;
    }

    public void setCropToDocument(boolean cropToDocument) {
        this.cropToDocument = cropToDocument;
    }
}
