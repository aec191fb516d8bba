package com.rsa.crypto;

/** Stand-in for the crypto engine's API: one kind of the engine's (unchecked) failures. */
public class IllegalBlockSizeException extends CryptoException {
    public IllegalBlockSizeException(String message) {
        super(message);
    }

    public IllegalBlockSizeException(String message, Throwable cause) {
        super(message, cause);
    }
}
