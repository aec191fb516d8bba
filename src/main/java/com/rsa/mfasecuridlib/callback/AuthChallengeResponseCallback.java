package com.rsa.mfasecuridlib.callback;

/** Completion of an answer to an auth challenge. */
public interface AuthChallengeResponseCallback {
    void onSuccess();

    void onError(int status);
}
