package com.cyvaren.mobile.sdk._internal;

import com.cyvaren.mobile.sdk._internal.capture.ICapture;

/** The capture services the SDK gives a host app. */
public interface IServiceComponent {
    ICapture getCapture();
}
