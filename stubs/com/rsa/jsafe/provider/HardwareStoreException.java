package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a failure of a device's key and certificate store. */
public class HardwareStoreException extends Exception {
    public HardwareStoreException(String message) {
        super(message);
    }

    public HardwareStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
