package com.rsa.jsafe.provider;

import java.security.spec.KeySpec;
import java.util.Arrays;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a secret shared by Shamir's scheme: threshold, modulus, the shares (x, y), and the secret's digest. */
public class SSSKeySpec implements KeySpec {
    private final int keyThreshold;
    private final byte[] modulus;
    private final byte[][] xData;
    private final byte[][] yData;
    private final String digest;
    private final byte[] digestData;

    public SSSKeySpec(int keyThreshold, byte[] modulus, byte[][] xData, byte[][] yData, String digest,
            byte[] digestData) {
        this.keyThreshold = keyThreshold;
        this.modulus = modulus.clone();
        this.xData = copy(xData);
        this.yData = copy(yData);
        this.digest = digest;
        this.digestData = digestData == null ? null : digestData.clone();
    }

    private static byte[][] copy(byte[][] values) {
        byte[][] copy = new byte[values.length][];
        for (int i = 0; i < values.length; i++) {
            copy[i] = values[i].clone();
        }
        return copy;
    }

    public int getKeyThreshold() {
        return keyThreshold;
    }

    public byte[] getModulus() {
        return modulus.clone();
    }

    public byte[][] getXData() {
        return copy(xData);
    }

    public byte[][] getYData() {
        return copy(yData);
    }

    public String getDigest() {
        return digest;
    }

    public byte[] getDigestData() {
        return digestData == null ? null : digestData.clone();
    }

    /** Wipes the shares. */
    public void clearSensitiveData() {
        for (byte[] share : yData) {
            Arrays.fill(share, (byte) 0);
        }
        Arrays.fill(modulus, (byte) 0);
    }
}
