package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CryptoInitializationException; the status is one of the codes in Status. */
public class CryptoInitializationException extends MfaException {
    public CryptoInitializationException(int status) {
        super(status);
    }

    public CryptoInitializationException(String message, int status) {
        super(message, status);
    }
}
