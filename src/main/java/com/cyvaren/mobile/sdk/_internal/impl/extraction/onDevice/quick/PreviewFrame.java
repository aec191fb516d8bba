package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.sdk.ondevice.Frame;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;

/** A camera preview frame in NV21; its bitmap is decoded once, when first asked for. */
class PreviewFrame implements Frame {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotation;
    private Bitmap bitmap;

    PreviewFrame(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public Bitmap getBitmap() {
        if (bitmap == null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 95, jpeg);
            bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        }
        return bitmap;
    }

    @Override
    public VrsImage getVrsImage() {
        return new VrsImage(getBitmap());
    }

    @Override
    public InputImage getInputImage() {
        return InputImage.fromBitmap(getBitmap(), rotation);
    }
}
