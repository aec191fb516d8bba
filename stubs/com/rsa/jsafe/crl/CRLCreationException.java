/*
 * Stand-in for the crypto library's CRL API (com.rsa.jsafe.crl; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.crl;

/** A CRL could not be made from its parameters. */
public class CRLCreationException extends Exception {

    public CRLCreationException(String message) {
        super(message);
    }
}
