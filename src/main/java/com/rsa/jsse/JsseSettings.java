package com.rsa.jsse;

/** How strictly the provider treats its own keys. */
public final class JsseSettings {
    private JsseSettings() {
    }

    /** Whether an unusable client key fails the handshake (else the client goes on without a certificate). */
    public static boolean isStrictKeyCheck() {
        return false;
    }
}
