package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): one kind of its checked failures. */
public class JSAFE_InvalidParameterException extends JSAFE_Exception {
    public JSAFE_InvalidParameterException() {
        super();
    }

    public JSAFE_InvalidParameterException(String message) {
        super(message);
    }

    public JSAFE_InvalidParameterException(Throwable cause) {
        super(cause);
    }
}
