package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: DecryptFailException; the status is one of the codes in Status. */
public class DecryptFailException extends MfaException {
    public DecryptFailException(int status) {
        super(status);
    }

    public DecryptFailException(String message, int status) {
        super(message, status);
    }
}
