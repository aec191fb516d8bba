package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidPinException. */
public class InvalidPinException extends SecurIDLibException {
    public InvalidPinException() {
        super();
    }

    public InvalidPinException(String message) {
        super(message);
    }
}
