package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Told of the processed ID image as soon as it is ready. */
public interface IIdImageProcessingListener {
    void onImageProcessed(Image image);
}
