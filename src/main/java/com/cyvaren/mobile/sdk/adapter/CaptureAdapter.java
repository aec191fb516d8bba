package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.capture.ICapturePresenter;

/** The presenter of a document captured whole, as a bill is: the frame is kept as taken. */
public class CaptureAdapter implements ICapturePresenter {
    @Override
    public Image process(Image frame) {
        return frame;
    }
}
