package com.rsa.ssl;

/** A failure of the SSL-C style API (settings, certificates, sessions). */
public class SSLException extends Exception {
    private static final long serialVersionUID = 1L;

    public SSLException(String message) {
        super(message);
    }

    public SSLException(Throwable cause) {
        super(cause);
    }
}
