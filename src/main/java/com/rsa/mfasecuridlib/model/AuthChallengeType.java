package com.rsa.mfasecuridlib.model;

/** What a challenge asks of the user: presence (approve) or verification (biometrics). */
public enum AuthChallengeType {
    UPRequired, UVRequired
}
