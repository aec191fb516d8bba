package com.rsa.mfasecuridlib.authenticator.method;

/**
 * The base of an authenticator's authentication methods (OTP, challenge, QR code), which
 * Authenticator.getAuthMethods hands out and filters by their class.
 */
public abstract class AuthMethod {
}
