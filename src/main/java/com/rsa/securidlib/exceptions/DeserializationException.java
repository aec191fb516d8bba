package com.rsa.securidlib.exceptions;

/** A SecurID library failure: DeserializationException. */
public class DeserializationException extends SecurIDLibException {
    public DeserializationException() {
        super();
    }

    public DeserializationException(String message) {
        super(message);
    }
}
