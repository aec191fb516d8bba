package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification;

/**
 * OTP auth method specification carrying a secret, either as text or as bytes.
 */
public class OtpSecretSpecification extends OtpAuthMethodSpecification {
    public final String secretText;
    public final String accountName;
    public final byte[] secretBytes;

    /**
     * Constructor
     *
     * @param secret      secret text
     */
    public OtpSecretSpecification(final String secret, final String accountName) {
        // Exactly one of secretText and secretBytes is set and the other is null; readers must
        // check which one.
        this.secretText = secret;
        this.accountName = accountName;
        this.secretBytes = null;
    }

    /**
     * Constructor
     *
     * @param secret byte representation of the secret
     */
    public OtpSecretSpecification(final byte[] secret, final String accountName) {
        // The array is stored by reference, so later changes by the caller are visible here.
        this.secretBytes = secret;
        this.accountName = accountName;
        this.secretText = null;
    }
}
