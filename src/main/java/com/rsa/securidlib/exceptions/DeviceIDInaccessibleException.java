package com.rsa.securidlib.exceptions;

/** A SecurID library failure: DeviceIDInaccessibleException. */
public class DeviceIDInaccessibleException extends SecurIDLibException {
    public DeviceIDInaccessibleException() {
        super();
    }

    public DeviceIDInaccessibleException(String message) {
        super(message);
    }
}
