package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidPinException; the status is one of the codes in Status. */
public class InvalidPinException extends MfaException {
    public InvalidPinException(int status) {
        super(status);
    }

    public InvalidPinException(String message, int status) {
        super(message, status);
    }
}
