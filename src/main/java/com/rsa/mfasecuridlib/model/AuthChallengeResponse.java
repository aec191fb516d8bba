package com.rsa.mfasecuridlib.model;

/** The user's answer to an auth challenge, sent to the server as SUCCESS, FAIL or CANCEL. */
public enum AuthChallengeResponse {
    SUCCESS, FAIL, CANCEL
}
