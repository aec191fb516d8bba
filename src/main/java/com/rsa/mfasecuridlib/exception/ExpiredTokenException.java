package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: ExpiredTokenException; the status is one of the codes in Status. */
public class ExpiredTokenException extends MfaException {
    public ExpiredTokenException(int status) {
        super(status);
    }

    public ExpiredTokenException(String message, int status) {
        super(message, status);
    }
}
