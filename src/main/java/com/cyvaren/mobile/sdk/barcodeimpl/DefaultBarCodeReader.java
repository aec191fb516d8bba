package com.cyvaren.mobile.sdk.barcodeimpl;

import android.graphics.Bitmap;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.barcode.BarCodeReader;
import com.cyvaren.mobile.sdk.barcode.BarcodeEngine;

import java.util.Set;
import java.util.concurrent.Callable;

/** Reads a barcode in the background with the first engine, then with the second if the first finds none. */
public class DefaultBarCodeReader implements BarCodeReader {
    private final BarcodeEngine first;
    private final BarcodeEngine second;

    public DefaultBarCodeReader(BarcodeEngine first, BarcodeEngine second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Task<BarCodeResult> read(final Image image, String docType, String countryCode, final Set<BarCodeType> types) {
        return Task.callInBackground(new Callable<BarCodeResult>() {
            @Override
            public BarCodeResult call() {
                Bitmap bitmap = image.getImageBitmap();
                if (bitmap == null) {
                    return null;
                }
                BarCodeResult result = first.decode(bitmap, types);
                return result != null ? result : second.decode(bitmap, types);
            }
        });
    }
}
