package com.raltevo.android.vhbuildertools.callback;

import com.raltevo.android.vhbuildertools.authenticator.Authenticator;
import com.raltevo.android.vhbuildertools.biometric.BiometricAuthenticator;

/**
 * How a biometric operation ends: with its result, an error, or a cancellation.
 */
public interface AuthenticationCallback {
    void authenticationSuccess(String result, Authenticator.CryptoObject cryptoObject);

    void authenticateError(BiometricAuthenticator.AuthenticatorError reason, int errorCode);

    void authenticateCancelled(BiometricAuthenticator.CancelReason reason);
}
