package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidPasswordException. */
public class InvalidPasswordException extends SecurIDLibException {
    public InvalidPasswordException() {
        super();
    }

    public InvalidPasswordException(String message) {
        super(message);
    }
}
