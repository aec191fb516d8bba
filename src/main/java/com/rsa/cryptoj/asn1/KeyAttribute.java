package com.rsa.cryptoj.asn1;

/** One attribute (a name and its value) of a key that a device generates. */
public final class KeyAttribute {
    private final Object name;
    private final Object value;

    public KeyAttribute(Object name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
