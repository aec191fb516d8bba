package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: UnsupportedTokenFormatException; the status is one of the codes in Status. */
public class UnsupportedTokenFormatException extends MfaException {
    public UnsupportedTokenFormatException(int status) {
        super(status);
    }

    public UnsupportedTokenFormatException(String message, int status) {
        super(message, status);
    }
}
