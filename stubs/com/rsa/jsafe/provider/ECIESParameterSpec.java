package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): ECIES's shared data and key agreement (0 cofactor ECDH, 1 plain ECDH). */
public class ECIESParameterSpec implements AlgorithmParameterSpec {
    private final byte[] sharedData1;
    private final byte[] sharedData2;
    private final int keyAgreementAlgorithm;

    public ECIESParameterSpec(byte[] sharedData1, byte[] sharedData2) {
        this.sharedData1 = sharedData1 == null ? null : sharedData1.clone();
        this.sharedData2 = sharedData2 == null ? null : sharedData2.clone();
        this.keyAgreementAlgorithm = 0;
    }

    public byte[] getSharedData1() {
        return sharedData1 == null ? null : sharedData1.clone();
    }

    public byte[] getSharedData2() {
        return sharedData2 == null ? null : sharedData2.clone();
    }

    public int getKeyAgreementAlgorithm() {
        return keyAgreementAlgorithm;
    }
}
