package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.inject.Inject;

/** A stored image is sent as its file; otherwise its bitmap is encoded in its MIME type. */
public class ImageToByteArray implements IImageToByteArray {

    @Inject
    public ImageToByteArray() {
    }

    @Override
    public byte[] convert(Image image) {
        try {
            if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
                return Files.readAllBytes(Paths.get(image.getImageFilePath()));
            }
            if (image.getImageBitmap() == null) {
                throw new KmcRuntimeException(ErrorInfo.KMC_UI_INVALID_IMAGES);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.writeTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_FILE_NOT_FOUND, e);
        }
    }
}
