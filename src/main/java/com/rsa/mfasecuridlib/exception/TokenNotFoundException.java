package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: TokenNotFoundException; the status is one of the codes in Status. */
public class TokenNotFoundException extends MfaException {
    public TokenNotFoundException(int status) {
        super(status);
    }

    public TokenNotFoundException(String message, int status) {
        super(message, status);
    }
}
