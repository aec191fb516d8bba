package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.actions.BarCodeScanAction;

/** An extraction configuration: the image whose barcode is read. */
public interface ExtractionConfig extends BarCodeScanAction.BarCodeImageCallback {
}
