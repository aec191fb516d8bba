package com.rsa.securidlib.exceptions;

/** A SecurID library failure: DatabaseException. */
public class DatabaseException extends SecurIDLibException {
    public DatabaseException() {
        super();
    }

    public DatabaseException(String message) {
        super(message);
    }
}
