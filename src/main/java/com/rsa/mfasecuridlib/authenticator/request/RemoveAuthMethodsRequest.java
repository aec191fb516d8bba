package com.rsa.mfasecuridlib.authenticator.request;

import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;

import java.util.List;

/** Removes some of an MFA authenticator's authentication methods. */
public class RemoveAuthMethodsRequest extends UpdateAuthenticatorRequest {
    private final List<AuthMethod> authMethodList;

    public RemoveAuthMethodsRequest(List<AuthMethod> authMethodList) {
        super(null);
        this.authMethodList = authMethodList;
    }

    public List<AuthMethod> getAuthMethodList() {
        return authMethodList;
    }
}
