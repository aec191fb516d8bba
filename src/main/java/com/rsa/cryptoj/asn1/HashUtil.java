package com.rsa.cryptoj.asn1;

/** Hash codes of encodings, for classes whose equality is that of their encoded bytes. */
public final class HashUtil {
    private HashUtil() {
    }

    /** The hash of data, starting from seed (each byte folded in with 31, as Arrays.hashCode does). */
    public static int hash(int seed, byte[] data) {
        int hash = seed;
        if (data != null) {
            for (byte b : data) {
                hash = 31 * hash + b;
            }
        }
        return hash;
    }
}
