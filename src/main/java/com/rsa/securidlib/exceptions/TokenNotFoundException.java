package com.rsa.securidlib.exceptions;

/** A SecurID library failure: TokenNotFoundException. */
public class TokenNotFoundException extends SecurIDLibException {
    public TokenNotFoundException() {
        super();
    }

    public TokenNotFoundException(String message) {
        super(message);
    }
}
