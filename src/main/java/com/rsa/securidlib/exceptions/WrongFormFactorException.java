package com.rsa.securidlib.exceptions;

/** A SecurID library failure: WrongFormFactorException. */
public class WrongFormFactorException extends SecurIDLibException {
    public WrongFormFactorException() {
        super();
    }

    public WrongFormFactorException(String message) {
        super(message);
    }
}
