package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidLengthException; the status is one of the codes in Status. */
public class InvalidLengthException extends MfaException {
    public InvalidLengthException(int status) {
        super(status);
    }

    public InvalidLengthException(String message, int status) {
        super(message, status);
    }
}
