package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;

/** Writes a GCM operation's values into the engine's input parameters: "iv", "tagLen" (bytes) and "aadLen". */
final class GcmParamsWriter {
    /** The tag length the JCE's GCM uses when none is given: 128 bits. */
    private static final int DEFAULT_TAG_LENGTH = 16;

    private GcmParamsWriter() {
    }

    static void setIv(AlgInputParams params, byte[] iv) {
        params.set("iv", iv);
        params.set("tagLen", DEFAULT_TAG_LENGTH);
    }

    /**
     * @param tagLength the tag's length in bytes
     * @param aadLength the additional data's length, or -1 when not given
     * @param partialIv whether the IV is only the fixed part of it (refused: the engine makes no IV parts)
     */
    static void setParams(AlgInputParams params, int tagLength, long aadLength, byte[] iv, boolean partialIv) {
        if (partialIv) {
            throw new com.rsa.crypto.InvalidAlgorithmParameterException("Partial GCM IVs are not supported.");
        }
        params.set("iv", iv);
        params.set("tagLen", tagLength);
        if (aadLength >= 0) {
            params.set("aadLen", aadLength);
        }
    }
}
