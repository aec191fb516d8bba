package com.cyvaren.mobile.sdk._internal.extraction.id;

/** The barcode field extractor. */
public interface IBarCodeFieldExtractor extends BarCodeSource, IdDocument {
}
