package com.rsa.mfasecuridlib.internal;

/** The cipher a key derivation uses, as the number ProtocolHeader packs (1: AES). */
public class CryptoType {
    private final int value;

    public CryptoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
