package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): one PKCS#11 attribute (its CKA_ number) and its value for a key to generate. */
public class PKCS11KeyAttribute {
    private final int attributeId;
    private final boolean value;

    public PKCS11KeyAttribute(int attributeId, boolean value) {
        this.attributeId = attributeId;
        this.value = value;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public boolean getValue() {
        return value;
    }
}
