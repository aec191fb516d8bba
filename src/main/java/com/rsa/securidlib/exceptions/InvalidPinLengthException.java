package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidPinLengthException. */
public class InvalidPinLengthException extends SecurIDLibException {
    public InvalidPinLengthException() {
        super();
    }

    public InvalidPinLengthException(String message) {
        super(message);
    }
}
