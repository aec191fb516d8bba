package com.rsa.securidlib.exceptions;

/** Base of the exceptions the SecurID library API throws; the message carries the status code or cause. */
public class SecurIDLibException extends Exception {
    public SecurIDLibException() {
        super();
    }

    public SecurIDLibException(String message) {
        super(message);
    }
}
