package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipInvalidActivationCodeLengthException; the status is one of the codes in Status. */
public class CtkipInvalidActivationCodeLengthException extends CtkipException {
    public CtkipInvalidActivationCodeLengthException(int status) {
        super(status);
    }

    public CtkipInvalidActivationCodeLengthException(String message, int status) {
        super(message, status);
    }
}
