package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the 16-byte tweak of XTS mode and the offset of the data in its data unit. */
public class XTSParameterSpec implements AlgorithmParameterSpec {
    private final byte[] tweak;
    private final int tweakOffset;

    public XTSParameterSpec(byte[] tweak, int tweakOffset) {
        this.tweak = tweak.clone();
        this.tweakOffset = tweakOffset;
    }

    /** The tweak followed by the offset (4 bytes, big-endian) as the cipher's IV. */
    public byte[] convertToIV() {
        return java.nio.ByteBuffer.allocate(tweak.length + 4).put(tweak).putInt(tweakOffset).array();
    }
}
