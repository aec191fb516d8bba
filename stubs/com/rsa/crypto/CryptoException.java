package com.rsa.crypto;

/** Stand-in for the crypto engine's API: the engine's failures are unchecked, as its callers treat them. */
public class CryptoException extends RuntimeException {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
