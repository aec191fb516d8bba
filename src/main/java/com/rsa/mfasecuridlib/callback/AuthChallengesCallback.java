package com.rsa.mfasecuridlib.callback;

import com.rsa.mfasecuridlib.model.AuthChallenge;

import java.util.List;

/** Completion of a challenge retrieval: the pending challenges on success, else the status code. */
public interface AuthChallengesCallback {
    void onSuccess(List<AuthChallenge> authChallenges);

    void onError(int status);
}
