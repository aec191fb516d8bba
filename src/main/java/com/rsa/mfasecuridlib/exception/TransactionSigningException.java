package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: TransactionSigningException; the status is one of the codes in Status. */
public class TransactionSigningException extends MfaException {
    public TransactionSigningException(int status) {
        super(status);
    }

    public TransactionSigningException(String message, int status) {
        super(message, status);
    }
}
