package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;
import javax.inject.Inject;

/** The overlay view over the camera. */
public class OverlayView extends com.cyvaren.mobile.sdk._internal.view.OverlayView {
    @Inject
    public OverlayView(Context context) {
        super(context);
    }
}
