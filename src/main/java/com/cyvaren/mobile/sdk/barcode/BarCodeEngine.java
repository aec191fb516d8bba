package com.cyvaren.mobile.sdk.barcode;

/** A barcode engine, as the engine source gives it. */
public interface BarCodeEngine extends BarcodeEngine {
}
