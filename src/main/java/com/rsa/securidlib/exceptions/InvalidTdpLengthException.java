package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidTdpLengthException. */
public class InvalidTdpLengthException extends SecurIDLibException {
    public InvalidTdpLengthException() {
        super();
    }

    public InvalidTdpLengthException(String message) {
        super(message);
    }
}
