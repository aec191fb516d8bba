package com.rsa.securidlib.ctf.exceptions;

/** A CTF token string import failure: CtfExpiredDeathDateException. */
public class CtfExpiredDeathDateException extends com.rsa.securidlib.exceptions.SecurIDLibException {
    public CtfExpiredDeathDateException() {
        super();
    }

    public CtfExpiredDeathDateException(String message) {
        super(message);
    }
}
