package com.rsa.cryptoj.asn1;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The engine's names of the named curves ("P256"), from their standard names and aliases. */
final class CurveNames {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        String[][] curves = {{"P192", "secp192r1", "prime192v1"}, {"P224", "secp224r1"},
            {"P256", "secp256r1", "prime256v1"}, {"P384", "secp384r1"}, {"P521", "secp521r1"},
            {"K163", "sect163k1"}, {"K233", "sect233k1"}, {"K283", "sect283k1"}, {"K409", "sect409k1"},
            {"K571", "sect571k1"}, {"B163", "sect163r2"}, {"B233", "sect233r1"}, {"B283", "sect283r1"},
            {"B409", "sect409r1"}, {"B571", "sect571r1"}};
        for (String[] curve : curves) {
            for (String name : curve) {
                NAMES.put(key(name), curve[0]);
            }
        }
    }

    private CurveNames() {
    }

    /** "P-256", "nist p-256" and "P256" are one name. */
    private static String key(String name) {
        return name.toUpperCase(Locale.ROOT).replace("NIST", "").replace("-", "").replace(" ", "");
    }

    /** The engine's name of the curve, or null when it is not one of the named curves. */
    static String normalize(String name) {
        return name == null ? null : NAMES.get(key(name));
    }

    static String lookup(String name) {
        return normalize(name);
    }

    static String canonicalName(String name) {
        return normalize(name);
    }
}
