package com.rsa.securidlib.exceptions;

/** A SecurID library failure: SerializationException. */
public class SerializationException extends SecurIDLibException {
    public SerializationException() {
        super();
    }

    public SerializationException(String message) {
        super(message);
    }
}
