package com.cyvaren.mobile.sdk._internal.capture;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Turns a camera frame into the image kept, or null when the frame holds no document. */
public interface ICapturePresenter {
    Image process(Image frame);
}
