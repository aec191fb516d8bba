/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** A certificate request could not be made, encoded or read. */
public class CertRequestException extends Exception {

    public CertRequestException(String message) {
        super(message);
    }

    public CertRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
