package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.idcorrection.ImageProcessingAction;

/** Hands one side's processed image to the caller's image processing listener. */
public class ImageCallbackAction extends ImageProcessingAction {
    public ImageCallbackAction(ImageProcessingCallback callback) {
        super(callback);
    }
}
