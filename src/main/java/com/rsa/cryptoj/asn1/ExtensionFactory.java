package com.rsa.cryptoj.asn1;

import com.rsa.cryptoj.o.aa;
import com.rsa.cryptoj.o.ph;
import com.rsa.cryptoj.o.pj;

/**
 * The identifiers the library knows in each context (0 certificate extensions, 1 CRL extensions,
 * 2 CRL entry extensions, 3 algorithms, 4 OCSP extensions), as the registry of the obfuscated copy
 * (o/ph) holds them. An identifier found in an encoding that its context doesn't know comes back
 * marked unsupported (KnownOids.isSpecial), which makes a critical extension of that kind one the
 * library can't process.
 */
final class ExtensionFactory {

    private ExtensionFactory() {
    }

    static KnownOids lookup(int contextType, ObjectIdentifier oid) {
        return new KnownOids(oid, ph.a(contextType, new aa(oid.toString())).isUnknown());
    }

    /** The identifier in dotted form, or null when the name is no identifier. */
    static KnownOids lookupByName(int contextType, String name) {
        if (name == null) {
            return null;
        }
        try {
            return lookup(contextType, new ObjectIdentifier(name));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the algorithm is one the library signs and verifies with. */
    static boolean isRegistered(KnownOids algorithm) {
        return ph.a(new pj(new aa(algorithm.toString()), false));
    }
}
