package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a CMP exchange that failed. */
public class CMPException extends RuntimeException {
    public CMPException(String message) {
        super(message);
    }

    public CMPException(Throwable cause) {
        super(cause);
    }

    public CMPException(String message, Throwable cause) {
        super(message, cause);
    }
}
