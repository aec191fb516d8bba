package com.rsa.mfasecuridlib.internal;

/**
 * An authenticator method that keeps its own stored data: MfaSecurID and UpdateAuthenticatorProcessor
 * call delete() to remove it along with the method.
 */
public interface CompletionListener {
    void delete();
}
