package com.cyvaren.mobile.sdk.ondevice;

import android.graphics.Bitmap;

import com.cyvaren.android.abc.vrs.VrsImage;
import com.google.mlkit.vision.common.InputImage;

/** One camera frame, as each on-device reader takes it. */
public interface Frame {
    Bitmap getBitmap();

    VrsImage getVrsImage();

    InputImage getInputImage();
}
