package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtfPasswordIncorrectException; the status is one of the codes in Status. */
public class CtfPasswordIncorrectException extends MfaException {
    public CtfPasswordIncorrectException(int status) {
        super(status);
    }

    public CtfPasswordIncorrectException(String message, int status) {
        super(message, status);
    }
}
