/*
 * Holds a token ID and PIN as an OTP authentication method specification; both fields are final
 * and set once.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification;

public class TokenOtpAuthSpecification extends OtpAuthMethodSpecification {

    public final String tokenId;
    public final String pin;

    public TokenOtpAuthSpecification(String tokenId, String pin) {
        this.tokenId = tokenId;
        this.pin = pin;
    }
}
