package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;

/** The image that the ImageCropStep processes. */
public interface ImageCropStep extends ImagePerfectionAction.ImagePerfectionCallback {
}
