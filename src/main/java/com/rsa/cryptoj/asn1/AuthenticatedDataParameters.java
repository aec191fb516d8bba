/*
 * Holds the settings for building an AuthenticatedData encoding, and the encoder reads them back
 * through the getters. The constructor checks only that at least one recipient info is given and
 * that the MAC algorithm name is non-null, throwing IllegalArgumentException otherwise. It stores
 * the arrays, cert store and random generator as given, and the getters return those same
 * references.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSParameters;
import com.rsa.jsafe.cms.RecipientInfo;

import java.security.SecureRandom;
import java.security.cert.CertStore;

public class AuthenticatedDataParameters implements CMSParameters
{

    private final String macAlgorithmName;
    private final RecipientInfo[] recipientInfos;
    private final Attribute[] unauthAttributes;
    private final Attribute[] authAttributes;
    /**
     * In bits; the encoder turns 0 into a 16-byte key and otherwise divides by 8.
     */
    private final  int keySize;
    private final CertStore certStore;
    private final SecureRandom random;


    private void validate(RecipientInfo[] recipientInfos, String macAlgorithmName) {
        if (recipientInfos == null || recipientInfos.length < 1) {
            throw new IllegalArgumentException("At least one recipient info object expected.");
        }

        if (macAlgorithmName == null) {
            throw new IllegalArgumentException("MAC algorithm cannot be null.");
        }

    }
    public RecipientInfo[] getRecipientInfos() {
        return recipientInfos;
    }

    public String getMacAlgorithm() {
        return macAlgorithmName;
    }

    public int getKeySize() {
        return keySize;
    }

    public Attribute[] getUnauthAttributes() {
        return unauthAttributes;
    }

    public Attribute[] getAuthAttributes() {
        return authAttributes;
    }

    public CertStore getCertStore() {
        return certStore;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public AuthenticatedDataParameters(RecipientInfo[] recipientInfos, String macAlgorithmName,
                                         int keySize, CertStore certStore,
                                         Attribute[] authenticatedAttributes,
                                         Attribute[] unauthenticatedAttributes,
                                         SecureRandom random)
    {
        // Validation runs before any assignment, so a rejected argument leaves no partly built
        // object.
        validate(recipientInfos, macAlgorithmName);
        this.recipientInfos = recipientInfos;
        this.macAlgorithmName = macAlgorithmName;
        this.keySize  =  keySize;
        this.certStore = certStore;
        // Null or empty attribute arrays are both accepted here; the encoder treats an empty array
        // as null.
        this.authAttributes = authenticatedAttributes;
        this.unauthAttributes = unauthenticatedAttributes;
        this.random = random;

    }
}
