package com.rsa.securidlib.ctf.exceptions;

/** A CTF token string import failure: CtfTypoChecksumException. */
public class CtfTypoChecksumException extends com.rsa.securidlib.exceptions.SecurIDLibException {
    public CtfTypoChecksumException() {
        super();
    }

    public CtfTypoChecksumException(String message) {
        super(message);
    }
}
