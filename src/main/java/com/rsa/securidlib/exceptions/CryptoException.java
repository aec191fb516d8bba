package com.rsa.securidlib.exceptions;

/** A SecurID library failure: CryptoException. */
public class CryptoException extends SecurIDLibException {
    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }
}
