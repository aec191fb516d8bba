package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: SerializationException; the status is one of the codes in Status. */
public class SerializationException extends MfaException {
    public SerializationException(int status) {
        super(status);
    }

    public SerializationException(String message, int status) {
        super(message, status);
    }
}
