package com.rsa.mfasecuridlib.authenticator.request.specification;

import com.rsa.mfasecuridlib.internal.CtkipAuthMethodSpecification;
import com.rsa.mfasecuridlib.internal.OtpSecretSpecification;
import com.rsa.mfasecuridlib.internal.TokenOtpAuthSpecification;

/**
 * Each factory returns the subclass that matches its input source; only create() returns this base
 * type itself.
 */
public class OtpAuthMethodSpecification extends AuthMethodSpecification {

    /**
     * Creates an OtpAuthMethodSpecification instance from a secret text string of an STDID.
     *
     * @param secret The secret text in the STDID.
     * @param identifier The account identifier.
     * @return An OtpAuthMethodSpecification instance with the secret text.
     */
    public static OtpAuthMethodSpecification createFromStdid(String secret, String identifier) {
        // The two createFromStdid overloads differ only in the form of the secret, text or bytes.
        return new OtpSecretSpecification(secret, identifier);
    }

    /**
     * Creates an OtpAuthMethodSpecification from a byte array holding the secret of an STDID.
     *
     * @param secretData The secret data in the STDID.
     * @param identifier The account identifier.
     * @return An OtpAuthMethodSpecification instance with the secret data.
     */
    public static OtpAuthMethodSpecification createFromStdid(byte[] secretData, String identifier) {
        return new OtpSecretSpecification(secretData, identifier);
    }

    /**
     * Creates a plain OtpAuthMethodSpecification instance.
     */
    public static OtpAuthMethodSpecification create() {
        return new OtpAuthMethodSpecification();
    }

    /**
     * Creates an OtpAuthMethodSpecification instance from a CTF payload.
     *
     * @param ctfPayload The CTF payload containing the token information.
     */
    public static OtpAuthMethodSpecification createFromCtf(String ctfPayload, String alias) {
        // The alias is passed through unchanged alongside the CTF payload.
        return new TokenOtpAuthSpecification(ctfPayload, alias);
    }

    /**
     * Creates an OtpAuthMethodSpecification instance from a CTKIP payload.
     *
     * @param ctkipPayload The CTKIP payload containing the token information.
     */
    public static OtpAuthMethodSpecification createFromCtkip(String ctkipPayload, String pin, boolean tokenTypeData) {
        // The pin and tokenTypeData are handed unchanged to CtkipAuthMethodSpecification with the
        // payload.
        return new CtkipAuthMethodSpecification(ctkipPayload, pin, tokenTypeData);
    }


}
