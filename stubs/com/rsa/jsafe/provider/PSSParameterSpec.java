package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

/**
 * Stand-in for the crypto library's provider API (the vendor library can't be had): RSA-PSS parameters as the library's signatures take them: a salt length or explicit salt
 * bytes, and the trailer field option; it can also carry the JCE's PSS parameters.
 */
public class PSSParameterSpec implements AlgorithmParameterSpec {
    private final int saltLength;
    private byte[] salt;
    private final int trailerField;
    private java.security.spec.PSSParameterSpec jceParameters;

    public PSSParameterSpec(int saltLength) {
        this(saltLength, 1);
    }

    public PSSParameterSpec(int saltLength, int trailerField) {
        this.saltLength = saltLength;
        this.trailerField = trailerField;
    }

    public PSSParameterSpec(byte[] salt, int trailerField) {
        this.salt = salt.clone();
        this.saltLength = salt.length;
        this.trailerField = trailerField;
    }

    public int getSaltLength() {
        return saltLength;
    }

    /** The explicit salt, or null when only a length is given. */
    public byte[] getSalt() {
        return salt == null ? null : salt.clone();
    }

    public int getTrailerField() {
        return trailerField;
    }

    public java.security.spec.PSSParameterSpec getJCEParameters() {
        return jceParameters;
    }

    public void setJCEParameters(java.security.spec.PSSParameterSpec parameters) {
        this.jceParameters = parameters;
    }

    public void clearSensitiveData() {
        if (salt != null) {
            Arrays.fill(salt, (byte) 0);
            salt = null;
        }
    }
}
