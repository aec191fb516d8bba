package com.rsa.jsafe.provider;

import java.security.spec.KeySpec;
import java.util.Arrays;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a TLS PRF derivation: output length in bits, secret, label and seed. */
public class TLSKDFKeyGenSpec implements KeySpec {
    private final int outputBitLength;
    private final byte[] secret;
    private final byte[] label;
    private final byte[] seed;

    public TLSKDFKeyGenSpec(int outputBitLength, byte[] secret, byte[] label, byte[] seed) {
        this.outputBitLength = outputBitLength;
        this.secret = secret.clone();
        this.label = label.clone();
        this.seed = seed.clone();
    }

    public int getOutputLength() {
        return outputBitLength;
    }

    public byte[] getSecret() {
        return secret.clone();
    }

    public byte[] getLabel() {
        return label.clone();
    }

    public byte[] getSeed() {
        return seed.clone();
    }

    public void clearSensitiveData() {
        Arrays.fill(secret, (byte) 0);
    }
}
