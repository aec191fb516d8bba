package com.rsa.mfasecuridlib.authenticator.policy;

/** Whether the server requires a PIN to protect the authenticator's OTP, and its least length. */
public class AuthenticatorPinPolicy extends AuthenticatorPolicy {
    private final boolean pinRequired;
    private final int minPinLength;

    public AuthenticatorPinPolicy(boolean pinRequired, int minPinLength) {
        this.pinRequired = pinRequired;
        this.minPinLength = minPinLength;
    }

    public boolean isPinRequired() {
        return pinRequired;
    }

    public int getMinPinLength() {
        return minPinLength;
    }
}
