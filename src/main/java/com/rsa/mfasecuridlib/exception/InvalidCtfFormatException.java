package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidCtfFormatException; the status is one of the codes in Status. */
public class InvalidCtfFormatException extends MfaException {
    public InvalidCtfFormatException(int status) {
        super(status);
    }

    public InvalidCtfFormatException(String message, int status) {
        super(message, status);
    }
}
