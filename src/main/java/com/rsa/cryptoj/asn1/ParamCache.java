package com.rsa.cryptoj.asn1;

import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;

/**
 * DSA domain parameters kept for reuse by key size. The library ships no precomputed sets here, so
 * every size is a miss and the caller generates fresh parameters.
 */
final class ParamCache {
    private ParamCache() {
    }

    static PQGParams lookup(KeyBuilder builder, int keySize) {
        return null;
    }
}
