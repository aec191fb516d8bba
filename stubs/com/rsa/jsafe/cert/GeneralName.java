/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** An X.509 GeneralName, held as its DER encoding (the CHOICE's context tag tells its type). */
public class GeneralName {

    /** The CHOICE alternatives; each ordinal is the alternative's context tag number. */
    public enum Type {
        OTHER_NAME, RFC822_NAME, DNS_NAME, X400_ADDRESS, DIRECTORY_NAME, EDI_PARTY_NAME,
        UNIFORM_RESOURCE_ID, IP_ADDRESS, REGISTERED_ID
    }

    private final byte[] encoded;

    public GeneralName(byte[] encoded) {
        if (encoded == null || encoded.length < 2 || (encoded[0] & 0xC0) != 0x80
                || (encoded[0] & 0x1F) > Type.REGISTERED_ID.ordinal()) {
            throw new IllegalArgumentException("Invalid GeneralName encoding.");
        }
        this.encoded = encoded.clone();
    }

    public Type getType() {
        return Type.values()[encoded[0] & 0x1F];
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeneralName && java.util.Arrays.equals(encoded, ((GeneralName) other).encoded);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(encoded);
    }
}
