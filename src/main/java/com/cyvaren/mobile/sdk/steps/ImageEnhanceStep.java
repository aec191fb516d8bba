package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;

/** The image that the ImageEnhanceStep processes. */
public interface ImageEnhanceStep extends ImagePerfectionAction.ImagePerfectionCallback {
}
