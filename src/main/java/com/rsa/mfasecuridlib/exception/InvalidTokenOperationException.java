package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidTokenOperationException; the status is one of the codes in Status. */
public class InvalidTokenOperationException extends MfaException {
    public InvalidTokenOperationException(int status) {
        super(status);
    }

    public InvalidTokenOperationException(String message, int status) {
        super(message, status);
    }
}
