package com.cyvaren.mobile.sdk.capturing;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.capture.ICapture;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.presenter.CheckCapturePresenter;

import javax.inject.Inject;

/**
 * The capture of a check: the camera's frame goes to the check presenter, which keeps the check
 * it finds; a frame without one leaves its message on the overlay.
 */
public class Capture implements ICapture {
    private final CameraPreview camera;
    private final IOverlayView overlay;
    private final CheckCapturePresenter presenter;
    private final CaptureController controller = new CaptureController();

    @Inject
    public Capture(CameraPreview camera, IOverlayView overlay, CheckCapturePresenter presenter) {
        this.camera = camera;
        this.overlay = overlay;
        this.presenter = presenter;
    }

    @Override
    public CameraPreview getCameraPreview() {
        return camera;
    }

    @Override
    public void applyDetectionSettings(CheckDetectionSettings settings) {
        presenter.applyDetectionSettings(settings);
        camera.setUseVideoFrame(settings.getSide() == com.cyvaren.kmc.ken.engines.data.CheckSide.FRONT);
    }

    @Override
    public void capture(CaptureController.Listener listener) {
        controller.init(camera, overlay, presenter, listener);
        controller.capture();
    }
}
