package com.cyvaren.mobile.sdk.engine;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.barcode.BarCodeEngine;
import com.cyvaren.mobile.sdk.barcode.BarcodeEngine;

import java.util.Set;

/** Where the barcode engine comes from: the engine it is made with. */
public class EngineSource implements BarCodeEngine {
    private final BarcodeEngine engine;

    public EngineSource(BarcodeEngine engine) {
        this.engine = engine;
    }

    @Override
    public BarCodeResult decode(Bitmap bitmap, Set<BarCodeType> types) {
        return engine.decode(bitmap, types);
    }
}
