package com.rsa.securidlib.exceptions;

/** A SecurID library failure: EncryptFailException. */
public class EncryptFailException extends SecurIDLibException {
    public EncryptFailException() {
        super();
    }

    public EncryptFailException(String message) {
        super(message);
    }
}
