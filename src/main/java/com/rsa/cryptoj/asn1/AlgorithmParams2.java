package com.rsa.cryptoj.asn1;

import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;

/**
 * Domain parameters as the arrays of values ("parts") of the JSAFE key and parameter formats, and
 * back: DSA/DH parameters as p, q, g (and their generation values), EC parameters as the
 * twelve-slot layout of ECParametersExtended or a curve name.
 */
public final class AlgorithmParams2 {
    private AlgorithmParams2() {
    }

    public static byte[][] getPqgDomainParts(String format, PQGParams params) {
        throw new UnsupportedOperationException("not yet");
    }

    public static byte[][] getEcDomainParts(String format, ECParams params) {
        throw new UnsupportedOperationException("not yet");
    }

    public static byte[][] toParts(String format, PQGParams params) {
        return getPqgDomainParts(format, params);
    }

    public static byte[][] toParts(String format, ECParams params) {
        return getEcDomainParts(format, params);
    }

    public static byte[][] encodeParams(String format, DomainParams params) {
        if (params instanceof ECParams) {
            return getEcDomainParts(format, (ECParams) params);
        }
        return getPqgDomainParts(format, (PQGParams) params);
    }

    public static DomainParams createDomainParams(String format, byte[][] parts, KeyBuilder builder) {
        throw new UnsupportedOperationException("not yet");
    }
}
