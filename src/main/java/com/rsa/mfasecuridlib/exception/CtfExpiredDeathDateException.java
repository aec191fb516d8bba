package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtfExpiredDeathDateException; the status is one of the codes in Status. */
public class CtfExpiredDeathDateException extends MfaException {
    public CtfExpiredDeathDateException(int status) {
        super(status);
    }

    public CtfExpiredDeathDateException(String message, int status) {
        super(message, status);
    }
}
