/*
 * Converts an Image into a Document. The image's bitmap, borrowed from the injected BitmapSource,
 * is loaded into a VrsImage, and Vrs produces XML from it and the image's metadata. A Serializer
 * then parses that XML into the result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Serializer;
import com.cyvaren.android.abc.vrs.Vrs;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.BitmapSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentExtractor;

import javax.inject.Inject;

public class VrsDocumentExtractor implements DocumentExtractor {
    private final BitmapSource bitmapSource;

    @Inject
    public VrsDocumentExtractor(BitmapSource bitmapSource) {
        this.bitmapSource = bitmapSource;
    }

    @Override
    public Document extract(Image image) {
        Vrs vrs = new Vrs();
        VrsImage vrsImage = new VrsImage();
        Serializer serializer = new Serializer();
        BitmapSource.Handle handle = this.bitmapSource.acquire(image);
        try {
            String imageMetaData = image.getImageMetaData();
            vrsImage.fromBitmap(handle.getBitmap());
            int lastReturnCode = (int) vrsImage.getLastReturnCode();
            // A return code of 0 means success at each stage. Any other code ends the call with a
            // RuntimeException carrying the message Vrs gives for that code.
            if (lastReturnCode == 0) {
                String ktdxXML = vrs.getKtdxXML(vrsImage, imageMetaData);
                int lastReturnCode2 = vrs.getLastReturnCode();
                if (lastReturnCode2 == 0) {
                    return serializer.deserialize(ktdxXML);
                }
                throw new RuntimeException(vrs.getErrorMessage(lastReturnCode2));
            }
            throw new RuntimeException(vrs.getErrorMessage(lastReturnCode));
        } finally {
            // Runs on success and failure alike, freeing the VrsImage and handing the bitmap back
            // to its source.
            vrsImage.dispose();
            handle.release();
        }
    }
}
