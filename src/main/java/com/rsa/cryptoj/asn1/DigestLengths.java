package com.rsa.cryptoj.asn1;

/** Digest output lengths, the one-byte digest ids of the JSAFE parameter formats, and one-shot digests. */
public final class DigestLengths {
    private DigestLengths() {
    }

    public static int lengthOf(String digest) {
        throw new UnsupportedOperationException("not yet");
    }

    public static int getLength(String digest) {
        return lengthOf(digest);
    }

    public static int outputLength(String digest, int digestLen) {
        throw new UnsupportedOperationException("not yet");
    }

    public static int digest(String digest, byte[] input, int offset, int len, byte[] output, int outputOffset) {
        throw new UnsupportedOperationException("not yet");
    }

    public static String toDigestName(byte[] id, String unknown) {
        throw new UnsupportedOperationException("not yet");
    }

    public static byte toDigestId(String digest) {
        throw new UnsupportedOperationException("not yet");
    }
}
