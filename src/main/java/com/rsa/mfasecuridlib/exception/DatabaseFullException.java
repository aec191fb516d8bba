package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: DatabaseFullException; the status is one of the codes in Status. */
public class DatabaseFullException extends MfaException {
    public DatabaseFullException(int status) {
        super(status);
    }

    public DatabaseFullException(String message, int status) {
        super(message, status);
    }
}
