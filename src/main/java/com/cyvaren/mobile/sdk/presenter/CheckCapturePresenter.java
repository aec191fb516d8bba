package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.kmc.ken.engines.ICheckDetector;
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.capture.ICapturePresenter;

import javax.inject.Inject;

/** Keeps of each frame the check that the detector finds with the screen's detection settings. */
public class CheckCapturePresenter implements ICapturePresenter {
    private final ICheckDetector detector;
    private CheckDetectionSettings settings = new CheckDetectionSettings();

    @Inject
    public CheckCapturePresenter(ICheckDetector detector) {
        this.detector = detector;
    }

    public void applyDetectionSettings(CheckDetectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public Image process(Image frame) {
        return detector.detect(frame, settings);
    }
}
