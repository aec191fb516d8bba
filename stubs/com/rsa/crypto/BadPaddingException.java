package com.rsa.crypto;

/** Stand-in for the crypto engine's API: one kind of the engine's (unchecked) failures. */
public class BadPaddingException extends CryptoException {
    public BadPaddingException(String message) {
        super(message);
    }

    public BadPaddingException(String message, Throwable cause) {
        super(message, cause);
    }
}
