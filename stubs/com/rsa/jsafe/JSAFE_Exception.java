package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): the base of its checked exceptions. */
public class JSAFE_Exception extends Exception {
    public JSAFE_Exception() {
        super();
    }

    public JSAFE_Exception(String message) {
        super(message);
    }

    public JSAFE_Exception(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
