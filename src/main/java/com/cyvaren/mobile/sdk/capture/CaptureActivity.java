package com.cyvaren.mobile.sdk.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.capture.ICapturePresenter;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;

/**
 * The base of the capture screens: the camera with the overlay and the buttons. Capture takes a
 * frame; Retake drops it; Use stores the frame and the processed image and returns their ids as a
 * {@link CaptureResult}. Subclasses inject the members before super.onCreate.
 */
public abstract class CaptureActivity extends Activity
        implements CaptureController.Listener, ButtonsBarView.Listener {
    PermissionChecker permissionChecker;
    IImageStorage imageStorage;
    ImageParamsStore imageParamsStore;
    CaptureController captureController;
    ButtonsBarView buttonsBarView;
    StringIdGenerator stringIdGenerator;

    private CameraPreview cameraView;
    private FrameLayout layout;
    private Image frame;
    private Image processed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraView = new CameraPreview(this);
        layout = new FrameLayout(this);
        layout.addView(cameraView);
        layout.addView(buttonsBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        buttonsBarView.setListener(this);
    }

    protected CameraPreview getCameraView() {
        return cameraView;
    }

    /** The parameters the screen was started with, or those it saved. */
    protected IParameters getParameters(Bundle savedInstanceState) {
        Bundle source = savedInstanceState != null && savedInstanceState.containsKey(IParameters.KEY)
                ? savedInstanceState : getIntent().getExtras();
        return source == null ? null : (IParameters) source.getSerializable(IParameters.KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(IParameters.KEY, getParameters(null));
    }

    protected void initController(IOverlayView overlayView, ICapturePresenter presenter) {
        if (overlayView instanceof View) {
            layout.addView((View) overlayView, 1);
        }
        captureController.init(cameraView, overlayView, presenter, this);
    }

    @Override
    public void onCapture() {
        if (permissionChecker.checkCameraPermission(this)) {
            captureController.capture();
        }
    }

    @Override
    public void onImageCaptured(Image frame, Image processed) {
        this.frame = frame;
        this.processed = processed;
        buttonsBarView.showReview(true);
    }

    @Override
    public void onRetake() {
        frame = null;
        processed = null;
        buttonsBarView.showReview(false);
    }

    @Override
    public void onAccept() {
        String originalId = stringIdGenerator.generate();
        String processedId = stringIdGenerator.generate();
        imageStorage.putImage(originalId, frame.getImageBitmap());
        imageStorage.putImage(processedId, processed.getImageBitmap());
        imageParamsStore.put(processedId, getParameters(null));
        setResult(RESULT_OK, new Intent().putExtra(CaptureResult.KEY, new CaptureResult(originalId, processedId)));
        finish();
    }
}
