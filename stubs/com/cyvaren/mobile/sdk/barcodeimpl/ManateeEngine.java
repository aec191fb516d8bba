package com.cyvaren.mobile.sdk.barcodeimpl;

import javax.inject.Inject;

/**
 * Stand-in for a second vendor's native barcode engine (a native library that can't be had): it
 * reads as the first stand-in does, through ZXing.
 */
public class ManateeEngine extends AtalabarEngine {
    @Inject
    public ManateeEngine() {
    }
}
