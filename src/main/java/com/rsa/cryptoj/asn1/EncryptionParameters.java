/*
 * Carries the settings for EncryptedDataWriter: algorithm name, secret key, optional authenticated
 * attributes and optional SecureRandom. The algorithm and key are checked at construction.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSParameters;

import java.security.SecureRandom;

import javax.crypto.SecretKey;

public final class EncryptionParameters implements CMSParameters {
    private final String encryptionAlgorithm;
    private final Attribute[] authAttributes;
    private final SecureRandom random;
    private final SecretKey key;

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    private void validate(final String encryptionAlgorithm, final SecretKey secretKey) {
        if (encryptionAlgorithm == null) {
            throw new IllegalArgumentException("Encryption algorithm cannot be null.");
        }
        // The key must encode to at least 5 bytes (40 bits). For example, a 4-byte key is
        // rejected, and so is a null key.
        if (secretKey == null || secretKey.getEncoded().length < 5) {
            throw new IllegalArgumentException("The secret key cannot be empty or smaller than 40 bits.");
        }
    }

    public EncryptionParameters(final String encryptionAlgorithm, final SecretKey secretKey, final Attribute[] authAttributes, final SecureRandom random) {
        validate(encryptionAlgorithm, secretKey);
        this.key = secretKey;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // Attributes and random may be null. The writer treats null or empty attributes as absent
        // and then writes version 0.
        this.authAttributes = authAttributes;
        this.random = random;
    }

    public SecretKey getKey() {
        return this.key;
    }

    public Attribute[] getAuthAttributes() {
        return this.authAttributes;
    }

    public SecureRandom getRandom() {
        return this.random;
    }

}
