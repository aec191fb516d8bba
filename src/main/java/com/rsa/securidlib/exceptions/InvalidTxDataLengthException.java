package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidTxDataLengthException. */
public class InvalidTxDataLengthException extends SecurIDLibException {
    public InvalidTxDataLengthException() {
        super();
    }

    public InvalidTxDataLengthException(String message) {
        super(message);
    }
}
