package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipInvalidUrlException; the status is one of the codes in Status. */
public class CtkipInvalidUrlException extends CtkipException {
    public CtkipInvalidUrlException(int status) {
        super(status);
    }

    public CtkipInvalidUrlException(String message, int status) {
        super(message, status);
    }
}
