package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtfTypoChecksumException; the status is one of the codes in Status. */
public class CtfTypoChecksumException extends MfaException {
    public CtfTypoChecksumException(int status) {
        super(status);
    }

    public CtfTypoChecksumException(String message, int status) {
        super(message, status);
    }
}
