package com.rsa.mfasecuridlib.authenticator.request;

import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;

import java.util.List;

/** Adds authentication methods to an MFA authenticator. */
public class AddAuthMethodsRequest extends UpdateAuthenticatorRequest {
    public AddAuthMethodsRequest(List<AuthMethodSpecification> authMethodSpecifications) {
        super(authMethodSpecifications);
    }
}
