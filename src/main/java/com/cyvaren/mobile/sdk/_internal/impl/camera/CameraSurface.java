package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.content.Context;
import android.view.SurfaceView;
import javax.inject.Inject;

/** The surface the camera draws on. */
public class CameraSurface extends SurfaceView {
    @Inject
    public CameraSurface(Context context) {
        super(context);
    }
}
