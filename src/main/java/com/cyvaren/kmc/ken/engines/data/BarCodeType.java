package com.cyvaren.kmc.ken.engines.data;

/** The barcode symbologies an ID may carry. */
public enum BarCodeType {
    PDF417
}
