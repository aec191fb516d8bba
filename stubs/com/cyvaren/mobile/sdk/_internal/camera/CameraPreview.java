package com.cyvaren.mobile.sdk._internal.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cyvaren.kmc.ken.engines.data.Image;

/**
 * Stand-in for the SDK's camera preview (a camera device that can't be had here): each frame it
 * hands over is decoded from the image file that the system property "standin.cyvaren.camera"
 * names, read afresh for every shot, so a test or a run can change what the camera sees.
 */
public class CameraPreview extends View {
    /** Told of each frame the camera delivers. */
    public interface FrameListener {
        void onFrame(Image frame);
    }

    private boolean useVideoFrame;

    public CameraPreview(Context context) {
        super(context);
    }

    /** Video frames (the preview stream) rather than a still picture. */
    public void setUseVideoFrame(boolean useVideoFrame) {
        this.useVideoFrame = useVideoFrame;
    }

    public boolean isUseVideoFrame() {
        return useVideoFrame;
    }

    /** Delivers one frame on the caller's thread; no frame when the file is missing or unreadable. */
    public void takePicture(FrameListener listener) {
        String path = System.getProperty("standin.cyvaren.camera");
        android.graphics.Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            listener.onFrame(new Image(bitmap));
        }
    }
}
