package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CryptoException; the status is one of the codes in Status. */
public class CryptoException extends MfaException {
    public CryptoException(int status) {
        super(status);
    }

    public CryptoException(String message, int status) {
        super(message, status);
    }
}
