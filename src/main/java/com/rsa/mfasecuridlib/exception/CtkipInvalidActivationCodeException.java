package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipInvalidActivationCodeException; the status is one of the codes in Status. */
public class CtkipInvalidActivationCodeException extends CtkipException {
    public CtkipInvalidActivationCodeException(int status) {
        super(status);
    }

    public CtkipInvalidActivationCodeException(String message, int status) {
        super(message, status);
    }
}
