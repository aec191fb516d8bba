package com.cyvaren.mobile.sdk._internal.view;

import android.graphics.Bitmap;

/** What a capture screen shows over the camera: the guide texts and the document's sample image. */
public interface IOverlayView {
    void setDocumentSampleImage(Bitmap image);

    void setUserInstructionMessage(String message);

    void setUserInstructionMessageTextSize(int size);

    void setCenterMessage(String message);
}
