package com.rsa.securidlib.exceptions;

/** A SecurID library failure: TokenImportFailureException. */
public class TokenImportFailureException extends SecurIDLibException {
    public TokenImportFailureException() {
        super();
    }

    public TokenImportFailureException(String message) {
        super(message);
    }
}
