package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: SdtidFileParseException; the status is one of the codes in Status. */
public class SdtidFileParseException extends MfaException {
    public SdtidFileParseException(int status) {
        super(status);
    }

    public SdtidFileParseException(String message, int status) {
        super(message, status);
    }
}
