package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): key generation on a PKCS#11 token: a key size or parameter spec, and the new key's attributes. */
public class PKCS11KeyGenParamSpec implements AlgorithmParameterSpec {
    private final int keyStrength;
    private final AlgorithmParameterSpec keySpec;
    private final List<PKCS11KeyAttribute> keyAttributes;

    public PKCS11KeyGenParamSpec(int keyStrength, List<PKCS11KeyAttribute> keyAttributes) {
        this.keyStrength = keyStrength;
        this.keySpec = null;
        this.keyAttributes = keyAttributes;
    }

    public PKCS11KeyGenParamSpec(AlgorithmParameterSpec keySpec, List<PKCS11KeyAttribute> keyAttributes) {
        this.keyStrength = 0;
        this.keySpec = keySpec;
        this.keyAttributes = keyAttributes;
    }

    public int getKeyStrength() {
        return keyStrength;
    }

    /** The parameter spec, or null when a key size is given. */
    public AlgorithmParameterSpec getKeySpec() {
        return keySpec;
    }

    public List<PKCS11KeyAttribute> getKeyAttributes() {
        return keyAttributes;
    }
}
