package com.rsa.securidlib.ctf.exceptions;

/** A CTF token string import failure: CtfPasswordIncorrectException. */
public class CtfPasswordIncorrectException extends com.rsa.securidlib.exceptions.SecurIDLibException {
    public CtfPasswordIncorrectException() {
        super();
    }

    public CtfPasswordIncorrectException(String message) {
        super(message);
    }
}
