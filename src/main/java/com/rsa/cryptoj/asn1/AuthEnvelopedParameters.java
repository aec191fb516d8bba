/*
 * Holds the settings for AuthEnvelopedDataEncoder and checks them at construction: at least one
 * recipient, and an algorithm of "AES/GCM/NoPadding" or "AES/CCM/NoPadding", ignoring case. The
 * arrays are stored and returned by reference, so later caller changes to them are seen by the
 * encoder.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSParameters;
import com.rsa.jsafe.cms.RecipientInfo;

import java.security.SecureRandom;
import java.security.cert.CertStore;

public class AuthEnvelopedParameters implements CMSParameters {

    private final RecipientInfo[] recipients;
    private final Attribute[] authAttributes;
    private final Attribute[] unauthAttributes;
    private final int keyLength;
    private final SecureRandom random;
    private final CertStore certStore;
    private String algorithm;


    /**
     * An empty or null recipient array and any other algorithm string both throw
     * IllegalArgumentException.
     */
    private void validateRecipients(RecipientInfo[] recipients, String algo) {
        if (recipients == null || recipients.length < 1) {
            throw new IllegalArgumentException("At least one recipient info object expected.");
        }
        if (!algo.equalsIgnoreCase("AES/GCM/NoPadding") && !algo.equalsIgnoreCase("AES/CCM/NoPadding")) {
            throw new IllegalArgumentException("Encryption algo " + algo + " not supported.");
        }
    }


    public RecipientInfo[] getRecipients() {
        return recipients;
    }

    /**
     * Only recipients and algorithm are checked; key length, store, attributes and random pass
     * through as given, and the encoder handles a null store or random.
     */
    public AuthEnvelopedParameters(RecipientInfo[] recipients, String algorithm,
                                   int keyLength,
                                   CertStore store, Attribute[] authAttributes,
                                   Attribute[] unauthAttributes, SecureRandom random) {
        validateRecipients(recipients, algorithm);
        this.algorithm = algorithm;
        this.recipients = recipients;
        this.keyLength = keyLength;
        this.certStore = store;
        this.authAttributes = authAttributes;
        this.unauthAttributes = unauthAttributes;
        this.random = random;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getKeyLength() {
        return keyLength;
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
}
