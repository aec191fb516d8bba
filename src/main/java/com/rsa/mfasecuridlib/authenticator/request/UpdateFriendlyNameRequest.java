package com.rsa.mfasecuridlib.authenticator.request;

/** Renames an authenticator. */
public class UpdateFriendlyNameRequest extends UpdateAuthenticatorRequest {
    private final String friendlyName;

    public UpdateFriendlyNameRequest(String friendlyName) {
        super(null);
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
