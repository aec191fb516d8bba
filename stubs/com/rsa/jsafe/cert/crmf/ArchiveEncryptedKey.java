package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the private key to archive, in a DER-encoded CMS EnvelopedData. */
public class ArchiveEncryptedKey extends ArchiveOptions {
    private final byte[] encodedEnvelopedKey;

    public ArchiveEncryptedKey(byte[] encodedEnvelopedKey) {
        this.encodedEnvelopedKey = encodedEnvelopedKey.clone();
    }

    public byte[] getEncodedEnvelopedKey() {
        return encodedEnvelopedKey.clone();
    }
}
