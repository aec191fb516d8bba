package com.rsa.securidlib.exceptions;

/** A SecurID library failure: ExpiredTokenException. */
public class ExpiredTokenException extends SecurIDLibException {
    public ExpiredTokenException() {
        super();
    }

    public ExpiredTokenException(String message) {
        super(message);
    }
}
