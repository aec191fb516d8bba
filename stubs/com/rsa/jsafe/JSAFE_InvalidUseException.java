package com.rsa.jsafe;

/** Stand-in for Crypto-J's exception for a call made in a state or with arguments that do not allow it. */
public class JSAFE_InvalidUseException extends Exception {
    public JSAFE_InvalidUseException(String message) {
        super(message);
    }

    public JSAFE_InvalidUseException(Throwable cause) {
        super(cause);
    }
}
