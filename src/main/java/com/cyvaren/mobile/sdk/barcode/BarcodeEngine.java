package com.cyvaren.mobile.sdk.barcode;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;

import java.util.Set;

/** A barcode engine: decodes a barcode of the given types in a bitmap, or gives null. */
public interface BarcodeEngine {
    BarCodeResult decode(Bitmap bitmap, Set<BarCodeType> types);
}
