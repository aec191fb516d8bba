package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidTdpLengthException; the status is one of the codes in Status. */
public class InvalidTdpLengthException extends MfaException {
    public InvalidTdpLengthException(int status) {
        super(status);
    }

    public InvalidTdpLengthException(String message, int status) {
        super(message, status);
    }
}
