package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/** The body of a verification (approve, biometric, QR code): the challenge, its token and the answer. */
public class VerificationPayload extends RegistrationPayload {
    @SerializedName("token")
    private String token;
    @SerializedName("status")
    private String status;

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
