package com.rsa.securidlib.exceptions;

/** A SecurID library failure: InvalidDeviceBindingException. */
public class InvalidDeviceBindingException extends SecurIDLibException {
    public InvalidDeviceBindingException() {
        super();
    }

    public InvalidDeviceBindingException(String message) {
        super(message);
    }
}
