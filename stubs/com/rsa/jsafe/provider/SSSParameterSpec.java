package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the sharing of a secret by Shamir's scheme: key size, threshold, secret, share x values, digest. */
public class SSSParameterSpec implements AlgorithmParameterSpec {
    private final int keySize;
    private final int keyThreshold;
    private final byte[] secret;
    private final byte[][] xData;
    private final String digest;

    public SSSParameterSpec(int keySize, int keyThreshold, byte[] secret, byte[][] xData, String digest) {
        this.keySize = keySize;
        this.keyThreshold = keyThreshold;
        this.secret = secret == null ? null : secret.clone();
        this.xData = xData == null ? null : xData.clone();
        this.digest = digest;
    }

    public int getKeySize() {
        return keySize;
    }

    public int getKeyThreshold() {
        return keyThreshold;
    }

    public byte[] getSecret() {
        return secret == null ? null : secret.clone();
    }

    public byte[][] getXData() {
        return xData == null ? null : xData.clone();
    }

    public String getDigest() {
        return digest;
    }
}
