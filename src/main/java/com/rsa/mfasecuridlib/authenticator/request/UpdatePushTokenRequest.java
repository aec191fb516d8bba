package com.rsa.mfasecuridlib.authenticator.request;

/** Hands the server the device's new push token. */
public class UpdatePushTokenRequest extends UpdateAuthenticatorRequest {
    private final String pushToken;

    public UpdatePushTokenRequest(String pushToken) {
        super(null);
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
