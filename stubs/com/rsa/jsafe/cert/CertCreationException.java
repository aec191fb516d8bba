/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** A certificate could not be made from its parameters. */
public class CertCreationException extends Exception {

    public CertCreationException(String message) {
        super(message);
    }

    public CertCreationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertCreationException(Throwable cause) {
        super(cause);
    }
}
