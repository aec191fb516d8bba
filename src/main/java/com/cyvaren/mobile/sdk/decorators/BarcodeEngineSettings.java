package com.cyvaren.mobile.sdk.decorators;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.barcode.BarcodeEngine;

import java.util.Set;

/** The settings of a barcode engine, around it. */
public class BarcodeEngineSettings implements BarcodeEngine {
    private final BarcodeEngine decorated;

    public BarcodeEngineSettings(BarcodeEngine decorated) {
        this.decorated = decorated;
    }

    @Override
    public BarCodeResult decode(Bitmap bitmap, Set<BarCodeType> types) {
        return decorated.decode(bitmap, types);
    }
}
