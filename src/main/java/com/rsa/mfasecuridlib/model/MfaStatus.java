package com.rsa.mfasecuridlib.model;

import com.rsa.mfasecuridlib.authenticator.Authenticator;

/**
 * The outcome of an authenticator operation: the authenticator it concerns (null when there is
 * none) and its status code, 0 on success (codes and texts in com.rsa.mfasecuridlib.Status).
 */
public class MfaStatus {
    private final Authenticator authenticator;
    private final int status;

    public MfaStatus(Authenticator authenticator, int status) {
        this.authenticator = authenticator;
        this.status = status;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public int getStatus() {
        return status;
    }
}
