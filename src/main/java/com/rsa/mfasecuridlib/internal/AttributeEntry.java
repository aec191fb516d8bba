package com.rsa.mfasecuridlib.internal;

/** One value of a token file: its section (TKNHeader, TKN), element name and text. */
public class AttributeEntry {
    public final String section;
    public final String name;
    public final String value;

    public AttributeEntry(String section, String name, String value) {
        this.section = section;
        this.name = name;
        this.value = value;
    }
}
