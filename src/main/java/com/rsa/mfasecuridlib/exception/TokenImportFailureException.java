package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: TokenImportFailureException; the status is one of the codes in Status. */
public class TokenImportFailureException extends MfaException {
    public TokenImportFailureException(int status) {
        super(status);
    }

    public TokenImportFailureException(String message, int status) {
        super(message, status);
    }
}
