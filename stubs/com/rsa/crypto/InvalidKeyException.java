package com.rsa.crypto;

/** Stand-in for the crypto engine's API: one kind of the engine's (unchecked) failures. */
public class InvalidKeyException extends CryptoException {
    public InvalidKeyException(String message) {
        super(message);
    }

    public InvalidKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
