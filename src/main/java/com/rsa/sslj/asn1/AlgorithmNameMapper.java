package com.rsa.sslj.asn1;

import java.util.Locale;

/**
 * Brings key and signature algorithm names that providers spell differently to the engine's
 * spelling: "DH" is "DiffieHellman", "ECDSA" keys are "EC", and "SHA256WITHRSA" is
 * "SHA256withRSA".
 */
final class AlgorithmNameMapper {
    private AlgorithmNameMapper() {
    }

    static String map(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        if (upper.equals("DH") || upper.equals("DIFFIEHELLMAN")) {
            return "DiffieHellman";
        }
        if (upper.equals("EC") || upper.equals("ECDSA") || upper.equals("ECDH")) {
            return "EC";
        }
        int with = upper.indexOf("WITH");
        if (with > 0) {
            return upper.substring(0, with) + "with" + upper.substring(with + 4);
        }
        return upper;
    }
}
