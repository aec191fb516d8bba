package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidPinLengthException; the status is one of the codes in Status. */
public class InvalidPinLengthException extends MfaException {
    public InvalidPinLengthException(int status) {
        super(status);
    }

    public InvalidPinLengthException(String message, int status) {
        super(message, status);
    }
}
