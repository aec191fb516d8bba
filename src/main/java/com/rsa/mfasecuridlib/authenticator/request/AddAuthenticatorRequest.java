package com.rsa.mfasecuridlib.authenticator.request;

import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;

import java.util.List;

/** Adds a token authenticator: one OTP specification (CTF, CT-KIP or SDTID) and a friendly name. */
public class AddAuthenticatorRequest extends AuthenticatorRequest {
    private final String friendlyName;

    public AddAuthenticatorRequest(List<AuthMethodSpecification> authMethodSpecifications, String friendlyName) {
        super(authMethodSpecifications);
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
