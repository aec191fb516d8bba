package com.rsa.cryptoj.asn1;

/** A module that can't be had for the requested device (e.g. the native library is not loaded). */
public class CryptoModuleException extends RuntimeException {
    public CryptoModuleException(String message) {
        super(message);
    }
}
