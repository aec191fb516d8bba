package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Stand-in for the crypto library's provider API (the vendor library can't be had): the parameters of GCM mode: the tag length, the length of the authenticated data (-1 when
 * unknown), and the IV, or the IV length for the cipher to make one.
 */
public class GCMParameterSpec implements AlgorithmParameterSpec {
    private final int tagLength;
    private final long authenticatedDataLength;
    private final byte[] iv;
    private final int ivLength;

    /** The cipher makes an IV of ivLength bytes. */
    public GCMParameterSpec(int ivLength, int tagLength) {
        this.ivLength = ivLength;
        this.tagLength = tagLength;
        this.authenticatedDataLength = -1;
        this.iv = null;
    }

    public GCMParameterSpec(int tagLength, int authenticatedDataLength, byte[] iv) {
        this.tagLength = tagLength;
        this.authenticatedDataLength = authenticatedDataLength;
        this.iv = iv.clone();
        this.ivLength = iv.length;
    }

    public int getTagLength() {
        return tagLength;
    }

    public long getAuthenticatedDataLength() {
        return authenticatedDataLength;
    }

    /** The IV, or null when the cipher makes it. */
    public byte[] getInitializationVector() {
        return iv == null ? null : iv.clone();
    }

    /** Whether the cipher completes the IV (it has none yet, only its length). */
    public boolean isPartialIv() {
        return iv == null && ivLength > 0;
    }
}
