package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipException; the status is one of the codes in Status. */
public class CtkipException extends MfaException {
    public CtkipException(int status) {
        super(status);
    }

    public CtkipException(String message, int status) {
        super(message, status);
    }
}
