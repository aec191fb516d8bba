package com.rsa.crypto;

/** Stand-in for the crypto engine's API: one kind of the engine's (unchecked) failures. */
public class NoSuchAlgorithmException extends CryptoException {
    public NoSuchAlgorithmException(String message) {
        super(message);
    }

    public NoSuchAlgorithmException(String message, Throwable cause) {
        super(message, cause);
    }
}
