package com.rsa.jsafe;

/** Stand-in for Crypto-J's exception for input data (a buffer, an encoding) that cannot be used. */
public class JSAFE_InputException extends Exception {
    public JSAFE_InputException(String message) {
        super(message);
    }

    public JSAFE_InputException(Throwable cause) {
        super(cause);
    }
}
