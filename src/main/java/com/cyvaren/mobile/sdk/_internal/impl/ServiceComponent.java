package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IServiceComponent;
import com.cyvaren.mobile.sdk._internal.capture.ICapture;
import javax.inject.Inject;

/** The capture services: the capture of a document from the camera. */
public class ServiceComponent implements IServiceComponent {
    private final ICapture capture;

    @Inject
    public ServiceComponent(ICapture capture) {
        this.capture = capture;
    }

    @Override
    public ICapture getCapture() {
        return capture;
    }
}
