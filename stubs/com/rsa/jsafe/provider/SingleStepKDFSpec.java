package com.rsa.jsafe.provider;

import java.security.spec.KeySpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a single-step key derivation (NIST SP 800-56C): shared secret, other info, output length. */
public class SingleStepKDFSpec implements KeySpec {
    private final byte[] inputSecret;
    private final byte[] otherInfo;
    private final int keyLength;

    public SingleStepKDFSpec(byte[] inputSecret, byte[] otherInfo, int keyLength) {
        this.inputSecret = inputSecret.clone();
        this.otherInfo = otherInfo == null ? null : otherInfo.clone();
        this.keyLength = keyLength;
    }

    public byte[] getInputSecret() {
        return inputSecret.clone();
    }

    public byte[] getOtherInfo() {
        return otherInfo == null ? null : otherInfo.clone();
    }

    /** In bits. */
    public int getKeyLength() {
        return keyLength;
    }
}
