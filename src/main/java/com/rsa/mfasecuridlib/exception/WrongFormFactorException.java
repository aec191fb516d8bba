package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: WrongFormFactorException; the status is one of the codes in Status. */
public class WrongFormFactorException extends MfaException {
    public WrongFormFactorException(int status) {
        super(status);
    }

    public WrongFormFactorException(String message, int status) {
        super(message, status);
    }
}
