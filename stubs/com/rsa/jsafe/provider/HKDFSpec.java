package com.rsa.jsafe.provider;

import java.security.spec.KeySpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): an HKDF derivation (RFC 5869): input key material, salt, info, output length, or expand only. */
public class HKDFSpec implements KeySpec {
    private final byte[] ikm;
    private final byte[] salt;
    private final byte[] otherInfo;
    private final byte[] iv;
    private final int keyLength;
    private final boolean expandOnly;

    public HKDFSpec(byte[] ikm, byte[] salt, byte[] otherInfo, byte[] iv, int keyLength, boolean expandOnly) {
        this.ikm = copy(ikm);
        this.salt = copy(salt);
        this.otherInfo = copy(otherInfo);
        this.iv = copy(iv);
        this.keyLength = keyLength;
        this.expandOnly = expandOnly;
    }

    private static byte[] copy(byte[] value) {
        return value == null ? null : value.clone();
    }

    /** The input key material (the pseudorandom key when only expanding). */
    public byte[] getIkm() {
        return copy(ikm);
    }

    public byte[] getSalt() {
        return copy(salt);
    }

    public byte[] getOtherInfo() {
        return copy(otherInfo);
    }

    public byte[] getIv() {
        return copy(iv);
    }

    /** In bits. */
    public int getKeyLength() {
        return keyLength;
    }

    public boolean justExpand() {
        return expandOnly;
    }
}
