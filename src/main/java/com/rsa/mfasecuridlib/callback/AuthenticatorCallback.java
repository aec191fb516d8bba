package com.rsa.mfasecuridlib.callback;

import com.rsa.mfasecuridlib.authenticator.Authenticator;

/** Completion of an authenticator operation: the authenticator on success, else the status code. */
public interface AuthenticatorCallback {
    void onSuccess(Authenticator authenticator);

    void onError(int status);
}
