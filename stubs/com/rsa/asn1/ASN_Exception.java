package com.rsa.asn1;

/** Stand-in for the crypto library's legacy ASN.1 containers (the vendor library can't be had): a BER/DER failure. */
public class ASN_Exception extends Exception {
    public ASN_Exception(String message) {
        super(message);
    }
}
