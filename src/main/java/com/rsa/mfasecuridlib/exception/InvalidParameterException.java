package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidParameterException; the status is one of the codes in Status. */
public class InvalidParameterException extends MfaException {
    public InvalidParameterException(int status) {
        super(status);
    }

    public InvalidParameterException(String message, int status) {
        super(message, status);
    }
}
