package com.rsa.sslj.asn1;

/**
 * A failure of the TLS protocol, with the alert description (RFC 5246, 7.2) that is sent to the
 * peer before the connection is closed.
 */
public class HandshakeException extends EngineRuntimeException {
    private final int alertDescription;

    public HandshakeException(int alertDescription) {
        this.alertDescription = alertDescription;
    }

    public HandshakeException(String message, int alertDescription) {
        super(message);
        this.alertDescription = alertDescription;
    }

    public HandshakeException(Throwable cause, int alertDescription) {
        super(cause);
        this.alertDescription = alertDescription;
    }

    public HandshakeException(String message, Throwable cause, int alertDescription) {
        super(message, cause);
        this.alertDescription = alertDescription;
    }

    public int getAlertDescription() {
        return alertDescription;
    }
}
