package com.rsa.securidlib.exceptions;

/** A SecurID library failure: DecryptFailException. */
public class DecryptFailException extends SecurIDLibException {
    public DecryptFailException() {
        super();
    }

    public DecryptFailException(String message) {
        super(message);
    }
}
