package com.rsa.ssl;

/** A check of a peer's certificate that fails the handshake with an alert. */
public class AlertException extends SSLException {
    private static final long serialVersionUID = 1L;

    public AlertException(String message) {
        super(message);
    }
}
