/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** An X.509 DistributionPoint, held as its DER encoding (RFC 5280). */
public class DistributionPoint {

    private final byte[] encoded;

    public DistributionPoint(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
