/*
 * Holds the settings for building an enveloped CMS message: the recipients, the content encryption
 * algorithm and key size, an optional certificate store, attributes and a random source. The
 * constructor validates the recipients and the algorithm first, then stores each value unchanged,
 * and the getters return them as stored.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSParameters;
import com.rsa.jsafe.cms.RecipientInfo;

import java.security.SecureRandom;
import java.security.cert.CertStore;

public class EnvelopeParameters implements CMSParameters {

    private final RecipientInfo[] recipientInfos;
    private final String encryptionAlgorithm;
    private final int keySize;
    private final CertStore certStore;
    private final Attribute[] attributes;
    private final SecureRandom random;
    
    /**
     * Rejects a null or empty recipient array and a null algorithm name. Key size, store,
     * attributes and random are not checked, so zero or null can pass through.
     */
    private void validateParameters(RecipientInfo[] recipientInfos, String encryptionAlgorithm) {
        if (recipientInfos == null || recipientInfos.length < 1) {
            throw new IllegalArgumentException("At least one recipient info expected.");
        }
        if (encryptionAlgorithm == null) {
            throw new IllegalArgumentException("Encryption algorithm is null.");
        }
    }
    
    /**
     * Returns the same array reference given to the constructor, so any change to its elements is
     * shared.
     */
    public RecipientInfo[] getRecipientInfos() {
        return recipientInfos;
    }

    public EnvelopeParameters(RecipientInfo[] recipientInfos, String encryptionAlgorithm, int keySize,
            CertStore certStore, Attribute[] attributes, SecureRandom random) {
        
        validateParameters(recipientInfos, encryptionAlgorithm);
        
        this.recipientInfos = recipientInfos;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.keySize = keySize;
        this.certStore = certStore;
        this.attributes = attributes;
        this.random = random;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public int getKeySize() {
        return keySize;
    }

    public Attribute[] getAttributes() {
        return attributes;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public CertStore getCertStore() {
        return certStore;
    }

}
