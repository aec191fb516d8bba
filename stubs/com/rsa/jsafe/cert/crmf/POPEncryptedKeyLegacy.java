package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the private key sent to the CA in an EncryptedValue. */
public class POPEncryptedKeyLegacy extends POPPrivateKeySpec {
    private final EncryptedValue encryptedKey;

    public POPEncryptedKeyLegacy(KeyType keyType, EncryptedValue encryptedKey) {
        super(keyType);
        this.encryptedKey = encryptedKey;
    }

    public EncryptedValue getEncryptedKey() {
        return encryptedKey;
    }
}
