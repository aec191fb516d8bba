package com.cyvaren.mobile.sdk._internal.view;

import com.cyvaren.mobile.sdk._internal.capture.ICapturePresenter;

/** The capture presenter. */
public interface o extends ICapturePresenter {
}
