package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): key pair generation on a PKCS#11 token session, with the new keys' attributes. */
public class PKCS11KeyGenSpec implements AlgorithmParameterSpec {
    private final PKCS11SessionParameterSpec sessionSpec;
    private final int keySize;
    private final AlgorithmParameterSpec keySpec;
    private final PKCS11KeyAttributes privateKeyAttributes;
    private final PKCS11KeyAttributes publicKeyAttributes;

    public PKCS11KeyGenSpec(PKCS11SessionParameterSpec sessionSpec, int keySize, AlgorithmParameterSpec keySpec,
            PKCS11KeyAttributes privateKeyAttributes, PKCS11KeyAttributes publicKeyAttributes) {
        this.sessionSpec = sessionSpec;
        this.keySize = keySize;
        this.keySpec = keySpec;
        this.privateKeyAttributes = privateKeyAttributes;
        this.publicKeyAttributes = publicKeyAttributes;
    }

    public PKCS11SessionParameterSpec getSessionSpec() {
        return sessionSpec;
    }

    public int getKeySize() {
        return keySize;
    }

    public AlgorithmParameterSpec getKeySpec() {
        return keySpec;
    }

    public PKCS11KeyAttributes getPrivateKeyAttributes() {
        return privateKeyAttributes;
    }

    public PKCS11KeyAttributes getPublicKeyAttributes() {
        return publicKeyAttributes;
    }
}
