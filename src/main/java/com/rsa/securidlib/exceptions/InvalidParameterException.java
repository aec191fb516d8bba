package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidParameterException. */
public class InvalidParameterException extends SecurIDLibException {
    public InvalidParameterException() {
        super();
    }

    public InvalidParameterException(String message) {
        super(message);
    }
}
