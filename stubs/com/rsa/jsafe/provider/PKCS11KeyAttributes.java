package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a key's storage flags (1 token, 2 session) and key usage bits for PKCS#11 key generation. */
public class PKCS11KeyAttributes {
    private final int tokenFlag;
    private final int keyUsage;

    public PKCS11KeyAttributes(int tokenFlag, int keyUsage) {
        this.tokenFlag = tokenFlag;
        this.keyUsage = keyUsage;
    }

    public int getTokenFlag() {
        return tokenFlag;
    }

    public int getKeyUsage() {
        return keyUsage;
    }
}
