package com.rsa.securidlib.exceptions;

/** A SecurID library failure: TransactionSigningException. */
public class TransactionSigningException extends SecurIDLibException {
    public TransactionSigningException() {
        super();
    }

    public TransactionSigningException(String message) {
        super(message);
    }
}
