package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the private key sent to the CA in a CMS EnvelopedData. */
public class POPEncryptedKey extends POPPrivateKeySpec {
    private final byte[] encodedEnvelopedKey;

    public POPEncryptedKey(KeyType keyType, byte[] encodedEnvelopedKey) {
        super(keyType);
        this.encodedEnvelopedKey = encodedEnvelopedKey.clone();
    }

    public byte[] getEncodedEnvelopedKey() {
        return encodedEnvelopedKey.clone();
    }
}
