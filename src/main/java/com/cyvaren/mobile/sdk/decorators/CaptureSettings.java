package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk.capture.CaptureProvider;

/** The capture settings, around the capture provider. */
public class CaptureSettings implements CaptureProvider {
    private final CaptureProvider decorated;

    public CaptureSettings(CaptureProvider decorated) {
        this.decorated = decorated;
    }
}
