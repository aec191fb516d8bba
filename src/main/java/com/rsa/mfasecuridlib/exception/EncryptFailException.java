package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: EncryptFailException; the status is one of the codes in Status. */
public class EncryptFailException extends MfaException {
    public EncryptFailException(int status) {
        super(status);
    }

    public EncryptFailException(String message, int status) {
        super(message, status);
    }
}
