package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): one kind of its checked failures. */
public class JSAFE_InvalidKeyException extends JSAFE_Exception {
    public JSAFE_InvalidKeyException() {
        super();
    }

    public JSAFE_InvalidKeyException(String message) {
        super(message);
    }

    public JSAFE_InvalidKeyException(Throwable cause) {
        super(cause);
    }
}
