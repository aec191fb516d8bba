/*
 * Camera screen for capturing one side of a check. onCreate injects the overlay, presenter and
 * image storage, reads the check parameters, sets the overlay texts and records the side in the
 * detection settings. For a back side with a stored front image, it also matches the frame aspect
 * ratio to that image. It then wires the overlay and presenter into the base activity, applies the
 * settings, and picks the sample image and video-frame mode from the side.
 */
package com.cyvaren.mobile.sdk.capture.check;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.CheckSide;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.resources.ImageResourceLoader;
import com.cyvaren.mobile.sdk.resources.StringResourceLoader;
import com.cyvaren.mobile.sdk.capture.CaptureActivity;
import com.cyvaren.mobile.sdk.capture.IImageStorage;
import com.cyvaren.mobile.sdk.presenter.CheckCapturePresenter;

import javax.inject.Inject;

public class CheckCaptureActivity extends CaptureActivity {
    /**
     * Created once per activity and filled in onCreate before the presenter receives it.
     */
    private final CheckDetectionSettings detectionSettings;
    private CheckParameters parameters;

    @Inject
    IOverlayView overlayView;
    @Inject
    CheckCapturePresenter presenter;
    @Inject
    IImageStorage imageStorage;

    public CheckCaptureActivity() {
        detectionSettings = new CheckDetectionSettings();
        parameters = null;
        overlayView = null;
        imageStorage = null;
    }

    /**
     * Turns on video frames only for the front side; it needs the parameters field set by onCreate
     * and does nothing while that field is null.
     */
    private void applyVideoFrameMode() {
        if (parameters != null &&
            parameters.side.equals(CheckSide.FRONT)) {
            getCameraView().setUseVideoFrame(true);
        }
    }

    private void updateSampleImage() {
        // Reads the side back from the settings; BACK gets the back sample, and any other value,
        // including null, gets the front one.
        if (CheckSide.BACK.equals(detectionSettings.getSide())) {
            overlayView.setDocumentSampleImage(ImageResourceLoader.loadImage(this, "ic_demo_check_back"));
        }
        else {
            overlayView.setDocumentSampleImage(ImageResourceLoader.loadImage(this, "ic_demo_check_front"));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Injection comes before super.onCreate, so the injected fields are already set when the
        // base class's onCreate runs.
        Injector.getInjector(this).inject(this);
        super.onCreate(bundle);

        parameters = (CheckParameters)getParameters(bundle);

        overlayView.setUserInstructionMessage(StringResourceLoader.getString(getApplication(), "cap_guide_fill_with_check"));
        overlayView.setUserInstructionMessageTextSize(32);
        overlayView.setCenterMessage(StringResourceLoader.getString(getApplication(), "cap_guide_center_check"));

        CheckParameters parameters = (CheckParameters)getParameters(bundle);
        detectionSettings.setSide(parameters.side);

        // Match the back side frame to the aspect ratio of the already captured front image
        if (CheckSide.BACK.equals(parameters.side) &&
            parameters.reverseSideCheck != null &&
            imageStorage.getImage(parameters.reverseSideCheck.processedImageId) != null) {
            Bitmap image = imageStorage.getImage(parameters.reverseSideCheck.processedImageId);
            // The ratio is forced to be at least 1: a 600x1500 image gives 0.4, which is inverted
            // to 2.5, the same as a 1500x600 image.
            double rate = (double)image.getWidth() / (double)image.getHeight();
            if (!(rate > 1.0)) {
                rate = 1.0 / rate;
            }

            detectionSettings.setTargetFrameAspectRatio(rate);
            detectionSettings.setAspectRatioFraction(0.1);
        }
        initController(overlayView, presenter);
        presenter.applyDetectionSettings(detectionSettings);
        updateSampleImage();
        applyVideoFrameMode();
    }
}
