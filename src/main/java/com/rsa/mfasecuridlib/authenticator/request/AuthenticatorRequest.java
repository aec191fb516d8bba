package com.rsa.mfasecuridlib.authenticator.request;

import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;

import java.util.List;

/** A request to MfaSecurID about an authenticator, with the authentication methods it names. */
public abstract class AuthenticatorRequest {
    private final List<AuthMethodSpecification> authMethodSpecifications;

    protected AuthenticatorRequest(List<AuthMethodSpecification> authMethodSpecifications) {
        this.authMethodSpecifications = authMethodSpecifications;
    }

    public List<AuthMethodSpecification> getAuthMethodSpecifications() {
        return authMethodSpecifications;
    }
}
