package com.cyvaren.mobile.sdk._internal.capture;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;

/** Takes a frame from the camera, has the presenter process it and reports the result. */
public class CaptureController {
    /** Told of an image taken: the camera's frame and the processed image. */
    public interface Listener {
        void onImageCaptured(Image frame, Image processed);
    }

    private static final String NO_DOCUMENT = "No document found, try again";

    private CameraPreview camera;
    private IOverlayView overlay;
    private ICapturePresenter presenter;
    private Listener listener;

    public void init(CameraPreview camera, IOverlayView overlay, ICapturePresenter presenter, Listener listener) {
        this.camera = camera;
        this.overlay = overlay;
        this.presenter = presenter;
        this.listener = listener;
    }

    /** Takes one frame; a frame without a document leaves the screen previewing with a message. */
    public void capture() {
        camera.takePicture(frame -> {
            Image processed = presenter.process(frame);
            if (processed == null) {
                overlay.setCenterMessage(NO_DOCUMENT);
            } else {
                listener.onImageCaptured(frame, processed);
            }
        });
    }
}
