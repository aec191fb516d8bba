package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): one kind of its checked failures. */
public class JSAFE_UnimplementedException extends JSAFE_Exception {
    public JSAFE_UnimplementedException() {
        super();
    }

    public JSAFE_UnimplementedException(String message) {
        super(message);
    }

    public JSAFE_UnimplementedException(Throwable cause) {
        super(cause);
    }
}
