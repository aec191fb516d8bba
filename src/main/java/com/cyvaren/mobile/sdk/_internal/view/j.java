package com.cyvaren.mobile.sdk._internal.view;

import com.cyvaren.mobile.sdk._internal.capture.CaptureController;

/** The mobile capture screen's listener. */
public interface j extends CaptureController.Listener {
}
