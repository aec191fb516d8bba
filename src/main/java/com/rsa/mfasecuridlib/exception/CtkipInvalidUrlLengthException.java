package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipInvalidUrlLengthException; the status is one of the codes in Status. */
public class CtkipInvalidUrlLengthException extends CtkipException {
    public CtkipInvalidUrlLengthException(int status) {
        super(status);
    }

    public CtkipInvalidUrlLengthException(String message, int status) {
        super(message, status);
    }
}
