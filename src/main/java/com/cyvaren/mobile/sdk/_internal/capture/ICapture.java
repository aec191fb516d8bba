package com.cyvaren.mobile.sdk._internal.capture;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview;

/**
 * Captures a document: the camera view to show, the detection settings of the side captured, and
 * one capture, which tells the listener of the frame and the document found in it.
 */
public interface ICapture {
    CameraPreview getCameraPreview();

    void applyDetectionSettings(CheckDetectionSettings settings);

    void capture(CaptureController.Listener listener);
}
