package com.cyvaren.mobile.sdk._internal.camera;

/**
 * Stand-in for the SDK's camera device controller (a camera that can't be had here): it keeps the
 * settings it was configured with and counts the capture preparations, so the focus logic above it
 * runs as on a device.
 */
public class CameraController {
    private CameraSettings settings;
    private int preparedCaptures;
    private boolean stopped;

    public void configure(CameraSettings settings) {
        this.settings = settings;
        this.stopped = false;
    }

    public void prepareCapture() {
        preparedCaptures++;
    }

    public void stop() {
        stopped = true;
    }

    public CameraSettings getSettings() {
        return settings;
    }

    public int getPreparedCaptures() {
        return preparedCaptures;
    }

    public boolean isStopped() {
        return stopped;
    }
}
