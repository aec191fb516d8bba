package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a request the library can't send. */
public class CMPInvalidRequestException extends CMPException {
    public CMPInvalidRequestException(String message) {
        super(message);
    }

    public CMPInvalidRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
