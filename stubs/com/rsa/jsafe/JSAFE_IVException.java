package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): one kind of its checked failures. */
public class JSAFE_IVException extends JSAFE_Exception {
    public JSAFE_IVException() {
        super();
    }

    public JSAFE_IVException(String message) {
        super(message);
    }

    public JSAFE_IVException(Throwable cause) {
        super(cause);
    }
}
