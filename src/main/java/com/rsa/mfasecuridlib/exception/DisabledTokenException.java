package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: DisabledTokenException; the status is one of the codes in Status. */
public class DisabledTokenException extends MfaException {
    public DisabledTokenException(int status) {
        super(status);
    }

    public DisabledTokenException(String message, int status) {
        super(message, status);
    }
}
