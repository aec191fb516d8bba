package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidTokenOperationException. */
public class InvalidTokenOperationException extends SecurIDLibException {
    public InvalidTokenOperationException() {
        super();
    }

    public InvalidTokenOperationException(String message) {
        super(message);
    }
}
