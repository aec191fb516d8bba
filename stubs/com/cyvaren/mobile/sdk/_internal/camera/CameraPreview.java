package com.cyvaren.mobile.sdk._internal.camera;

import android.content.Context;
import android.view.View;

import com.cyvaren.kmc.ken.engines.data.Image;

/**
 * Stand-in for the SDK's camera preview (a camera device that can't be had here): each frame it
 * hands over is decoded from the image file that the system property "standin.cyvaren.camera"
 * names, read afresh for every shot, so a test or a run can change what the camera sees. A frame is
 * stored in that file, so it carries what the file carries (a check's MICR line as a PNG text chunk).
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
        Image frame = path == null ? null : new Image(path, Image.ImageMimeType.MIMETYPE_UNKNOWN);
        if (frame != null && frame.getImageBitmap() != null) {
            listener.onFrame(frame);
        }
    }
}
