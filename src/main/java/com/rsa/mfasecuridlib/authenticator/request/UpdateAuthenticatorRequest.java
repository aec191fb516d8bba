package com.rsa.mfasecuridlib.authenticator.request;

import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;

import java.util.List;

/** A change to an existing authenticator. */
public abstract class UpdateAuthenticatorRequest extends AuthenticatorRequest {
    protected UpdateAuthenticatorRequest(List<AuthMethodSpecification> authMethodSpecifications) {
        super(authMethodSpecifications);
    }
}
