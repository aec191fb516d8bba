package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: DuplicateTokenException; the status is one of the codes in Status. */
public class DuplicateTokenException extends MfaException {
    public DuplicateTokenException(int status) {
        super(status);
    }

    public DuplicateTokenException(String message, int status) {
        super(message, status);
    }
}
