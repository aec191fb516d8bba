package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a response the library refuses. */
public class CMPInvalidResponseException extends CMPException {
    public CMPInvalidResponseException(String message) {
        super(message);
    }

    public CMPInvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
