package com.cyvaren.mobile.sdk._internal.extraction.id;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

/** Reads an ID's fields from its barcode, found in an image or already read. */
public interface BarCodeSource {
    Task<List<DataField>> extractFromImage(String docType, String countryCode, Image image);

    Task<List<DataField>> extractFromBarcode(String docType, String countryCode, String value, BarCodeType type);
}
