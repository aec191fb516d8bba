/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** An X.509 certificate version; its INTEGER value is one less than its number. */
public enum Version {
    V1, V2, V3;

    public int getIntValue() {
        return ordinal();
    }
}
