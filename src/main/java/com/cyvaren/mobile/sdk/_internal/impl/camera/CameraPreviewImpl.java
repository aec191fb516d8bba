package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.content.Context;
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview;
import javax.inject.Inject;

/** The camera preview the capture takes its pictures from. */
public class CameraPreviewImpl extends CameraPreview {
    @Inject
    public CameraPreviewImpl(Context context) {
        super(context);
    }
}
