package com.cyvaren.mobile.sdk.imaging;

import com.cyvaren.mobile.sdk.barcode.BarCodeReader;
import com.cyvaren.mobile.sdk.files.FileLocator;

/** An image processor. */
public interface ImageProcessor extends BarCodeReader, FileLocator {
}
