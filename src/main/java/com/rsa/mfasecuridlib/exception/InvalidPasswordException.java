package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidPasswordException; the status is one of the codes in Status. */
public class InvalidPasswordException extends MfaException {
    public InvalidPasswordException(int status) {
        super(status);
    }

    public InvalidPasswordException(String message, int status) {
        super(message, status);
    }
}
