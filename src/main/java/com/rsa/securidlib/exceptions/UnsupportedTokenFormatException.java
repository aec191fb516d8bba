package com.rsa.securidlib.exceptions;

/** A SecurID library failure: UnsupportedTokenFormatException. */
public class UnsupportedTokenFormatException extends SecurIDLibException {
    public UnsupportedTokenFormatException() {
        super();
    }

    public UnsupportedTokenFormatException(String message) {
        super(message);
    }
}
