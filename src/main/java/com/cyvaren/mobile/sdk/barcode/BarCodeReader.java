package com.cyvaren.mobile.sdk.barcode;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.Set;

/** Finds a barcode of the given types in an ID image; the task's result is null when there is none. */
public interface BarCodeReader {
    Task<BarCodeResult> read(Image image, String docType, String countryCode, Set<BarCodeType> types);
}
