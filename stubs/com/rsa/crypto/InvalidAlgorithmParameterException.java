package com.rsa.crypto;

/** Stand-in for the crypto engine's API: one kind of the engine's (unchecked) failures. */
public class InvalidAlgorithmParameterException extends CryptoException {
    public InvalidAlgorithmParameterException(String message) {
        super(message);
    }

    public InvalidAlgorithmParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
