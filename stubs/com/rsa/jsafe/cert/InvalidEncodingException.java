/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** An encoding could not be read. */
public class InvalidEncodingException extends java.security.cert.CertificateEncodingException {

    public InvalidEncodingException(String message) {
        super(message);
    }
}
