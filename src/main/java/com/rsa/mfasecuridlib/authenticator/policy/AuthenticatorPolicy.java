package com.rsa.mfasecuridlib.authenticator.policy;

/** A policy the server set for an authenticator (its PIN and feature policies). */
public abstract class AuthenticatorPolicy {
}
