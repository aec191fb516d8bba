package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the private key to archive, in an EncryptedValue. */
public class ArchiveEncryptedKeyLegacy extends ArchiveOptions {
    private final EncryptedValue encryptedValue;

    public ArchiveEncryptedKeyLegacy(EncryptedValue encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

    public EncryptedValue getEncryptedValue() {
        return encryptedValue;
    }
}
