package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Reads an ID's fields from its barcode text. North American driver licences and ID cards carry a
 * PDF417 barcode in the AAMVA format: one element per line, a three-letter element id followed
 * by its value.
 */
public class BarCodeParser {
    private static final Map<String, String> AAMVA_ELEMENTS = new LinkedHashMap<>();

    static {
        AAMVA_ELEMENTS.put("DAQ", "License");
        AAMVA_ELEMENTS.put("DCS", "LastName");
        AAMVA_ELEMENTS.put("DAC", "FirstName");
        AAMVA_ELEMENTS.put("DAD", "MiddleName");
        AAMVA_ELEMENTS.put("DBB", "DateOfBirth");
        AAMVA_ELEMENTS.put("DBA", "ExpirationDate");
        AAMVA_ELEMENTS.put("DBD", "IssueDate");
        AAMVA_ELEMENTS.put("DBC", "Gender");
        AAMVA_ELEMENTS.put("DAU", "Height");
        AAMVA_ELEMENTS.put("DAY", "EyeColor");
        AAMVA_ELEMENTS.put("DAG", "Address");
        AAMVA_ELEMENTS.put("DAI", "City");
        AAMVA_ELEMENTS.put("DAJ", "State");
        AAMVA_ELEMENTS.put("DAK", "ZIP");
        AAMVA_ELEMENTS.put("DCG", "Country");
    }

    @Inject
    public BarCodeParser() {
    }

    /** The barcodes that IDs of this type and country carry: PDF417 on US and Canadian IDs. */
    public Set<BarCodeType> getSymbologies(String docType, String countryCode) {
        return "USA".equals(countryCode) || "CAN".equals(countryCode)
                ? EnumSet.of(BarCodeType.PDF417) : Collections.<BarCodeType>emptySet();
    }

    public List<DataField> parse(String docType, String countryCode, BarCodeType type, String data) {
        if (type != BarCodeType.PDF417 || !data.startsWith("@")) {
            throw new IllegalArgumentException("Not an AAMVA barcode");
        }
        List<DataField> fields = new ArrayList<>();
        for (String line : data.split("[\\n\\r\\x1e]+")) {
            // The first element follows the subfile type ("DL" or "ID") on the same line.
            if ((line.startsWith("DL") || line.startsWith("ID")) && line.length() >= 5
                    && AAMVA_ELEMENTS.containsKey(line.substring(2, 5))) {
                line = line.substring(2);
            }
            String name = line.length() >= 3 ? AAMVA_ELEMENTS.get(line.substring(0, 3)) : null;
            if (name != null) {
                fields.add(new DataField(name, line.substring(3).trim(), 1.0, FieldLocation.UNDEFINED));
            }
        }
        return fields;
    }
}
