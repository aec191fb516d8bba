package com.rsa.securidlib.exceptions;

/** A SecurID library failure: CryptoInitializationException. */
public class CryptoInitializationException extends SecurIDLibException {
    public CryptoInitializationException() {
        super();
    }

    public CryptoInitializationException(String message) {
        super(message);
    }
}
