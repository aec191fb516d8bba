package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification;

/** A token to fetch over CT-KIP: the server URL, the activation code and whether TLS is strict. */
public class CtkipAuthMethodSpecification extends OtpAuthMethodSpecification {
    public final String url;
    public final String activationCode;
    public final boolean secure;

    public CtkipAuthMethodSpecification(String url, String activationCode, boolean secure) {
        this.url = url;
        this.activationCode = activationCode;
        this.secure = secure;
    }
}
