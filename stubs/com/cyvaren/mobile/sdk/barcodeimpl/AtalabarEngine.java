package com.cyvaren.mobile.sdk.barcodeimpl;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.barcode.BarcodeEngine;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

/**
 * Stand-in for a vendor's native barcode engine (a native library that can't be had): hands the
 * bitmap's pixels on to ZXing's PDF417 reader.
 */
public class AtalabarEngine implements BarcodeEngine {
    @Inject
    public AtalabarEngine() {
    }

    @Override
    public BarCodeResult decode(Bitmap bitmap, Set<BarCodeType> types) {
        if (!types.contains(BarCodeType.PDF417)) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            return result.getBarcodeFormat() == BarcodeFormat.PDF_417 ? new BarCodeResult(BarCodeType.PDF417, result.getText()) : null;
        } catch (NotFoundException | com.google.zxing.FormatException | com.google.zxing.ChecksumException e) {
            return null;
        }
    }
}
