/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** A certificate request can't be validated with the information given. */
public class InsufficientValidationInfoException extends Exception {

    public InsufficientValidationInfoException(String message) {
        super(message);
    }
}
