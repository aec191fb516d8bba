package com.cyvaren.mobile.sdk._internal;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Turns an image into the bytes sent to a server. */
public interface IImageToByteArray {
    byte[] convert(Image image);
}
