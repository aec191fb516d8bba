package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): possession of an encryption or key agreement key. */
public abstract class POPPrivateKeySpec extends ProofOfPossessionSpec {
    public enum KeyType {
        ENCIPHERMENT,
        KEY_AGREEMENT
    }

    private final KeyType keyType;

    protected POPPrivateKeySpec(KeyType keyType) {
        this.keyType = keyType;
    }

    public KeyType getKeyType() {
        return keyType;
    }
}
