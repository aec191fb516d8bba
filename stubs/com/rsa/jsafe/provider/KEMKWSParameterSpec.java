package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): RSA-KEM key transport's key-wrapping key length, KDF other info and wrapping cipher parameters. */
public class KEMKWSParameterSpec implements AlgorithmParameterSpec {
    /** A 128-bit key-wrapping key, no other info, the wrapping cipher's default parameters. */
    public static final KEMKWSParameterSpec DEFAULT = new KEMKWSParameterSpec(128, null, null);

    private final int keyWrapKeyLength;
    private final byte[] otherInfo;
    private final AlgorithmParameterSpec keyWrapCipherSpec;

    public KEMKWSParameterSpec(int keyWrapKeyLength, byte[] otherInfo, AlgorithmParameterSpec keyWrapCipherSpec) {
        this.keyWrapKeyLength = keyWrapKeyLength;
        this.otherInfo = otherInfo == null ? null : otherInfo.clone();
        this.keyWrapCipherSpec = keyWrapCipherSpec;
    }

    /** In bits. */
    public int getKeyWrapKeyLength() {
        return keyWrapKeyLength;
    }

    public byte[] getOtherInfo() {
        return otherInfo == null ? null : otherInfo.clone();
    }

    public AlgorithmParameterSpec getKeyWrapCipherSpec() {
        return keyWrapCipherSpec;
    }
}
