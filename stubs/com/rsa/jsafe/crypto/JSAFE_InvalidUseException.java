package com.rsa.jsafe.crypto;

/** Stand-in for Crypto-J's exception for a call made in a state that does not allow it. */
public class JSAFE_InvalidUseException extends Exception {
    public JSAFE_InvalidUseException(String message) {
        super(message);
    }
}
