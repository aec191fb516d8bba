/*
 * Holds the inputs to a TLS PRF computation: an optional secret, a label, a seed, an output length
 * in bytes, and an optional PRF hash name, length and block size. The constructor validates its
 * arguments and copies the seed, and getSeed returns a copy.
 */
package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

public class TlsPrfParameterSpec implements AlgorithmParameterSpec {
    private final SecretKey secret;
    private final String label;
    private final byte[] seed;
    private final int outputLength;
    private String prfHashAlg;
    private int prfHashLength;
    private int prfBlockSize;

    public TlsPrfParameterSpec(SecretKey secret, String label, byte[] seed, int outputLength, String prfHashAlg, int prfHashLength, int prfBlockSize) {
        // The label and seed are required and the secret may be null; outputLength must be at
        // least 1.
        if (label != null && seed != null) {
            if (outputLength <= 0) {
                throw new IllegalArgumentException("outputLength must be positive.");
            } else {
                this.secret = secret;
                this.label = label;
                // Cloned so that later changes to the caller's array do not reach the stored seed.
                this.seed = seed.clone();
                this.outputLength = outputLength;
                this.prfHashAlg = prfHashAlg;
                this.prfHashLength = prfHashLength;
                this.prfBlockSize = prfBlockSize;
            }
        } else {
            throw new NullPointerException("label and seed must not be null.");
        }
    }

    public SecretKey getSecret() {
        return this.secret;
    }

    public String getLabel() {
        return this.label;
    }

    public byte[] getSeed() {
        return this.seed.clone();
    }

    public int getOutputLength() {
        return this.outputLength;
    }

    public String getPRFHashAlg() {
        return this.prfHashAlg;
    }

    public int getPRFHashLength() {
        return this.prfHashLength;
    }

    public int getPRFBlockSize() {
        return this.prfBlockSize;
    }
}
