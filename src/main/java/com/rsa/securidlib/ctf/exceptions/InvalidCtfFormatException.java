package com.rsa.securidlib.ctf.exceptions;

/** A CTF token string import failure: InvalidCtfFormatException. */
public class InvalidCtfFormatException extends com.rsa.securidlib.exceptions.SecurIDLibException {
    public InvalidCtfFormatException() {
        super();
    }

    public InvalidCtfFormatException(String message) {
        super(message);
    }
}
