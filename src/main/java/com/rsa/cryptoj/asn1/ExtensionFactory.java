package com.rsa.cryptoj.asn1;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The identifiers the library knows in each context: 0 certificate extensions, 1 CRL extensions,
 * 2 CRL entry extensions, 3 algorithms, 4 OCSP extensions. An identifier found in an encoding that
 * its context doesn't know comes back marked unsupported (KnownOids.isSpecial), which makes a
 * critical extension of that kind one the library can't process.
 */
final class ExtensionFactory {

    private static final List<Set<KnownOids>> KNOWN = Arrays.asList(
        set(KnownOids.KEY_USAGE, KnownOids.BASIC_CONSTRAINTS, KnownOids.CERTIFICATE_POLICIES,
            KnownOids.POLICY_MAPPINGS, KnownOids.POLICY_CONSTRAINTS, KnownOids.NAME_CONSTRAINTS,
            KnownOids.INHIBIT_ANY_POLICY, KnownOids.SUBJECT_ALT_NAME, KnownOids.ISSUER_ALT_NAME,
            KnownOids.EXTENDED_KEY_USAGE, KnownOids.AUTHORITY_KEY_ID, KnownOids.SUBJECT_KEY_ID,
            KnownOids.CRL_DISTRIBUTION_POINTS, KnownOids.AUTHORITY_INFO_ACCESS, KnownOids.SUBJECT_INFO_ACCESS,
            KnownOids.FRESHEST_CRL, KnownOids.SUBJECT_DIRECTORY_ATTRIBUTES, KnownOids.PRIVATE_KEY_USAGE_PERIOD,
            KnownOids.OCSP_NOCHECK),
        set(KnownOids.AUTHORITY_KEY_ID, KnownOids.ISSUER_ALT_NAME, KnownOids.CRL_NUMBER,
            KnownOids.DELTA_CRL_INDICATOR, KnownOids.ISSUING_DISTRIBUTION_POINT, KnownOids.FRESHEST_CRL,
            KnownOids.AUTHORITY_INFO_ACCESS),
        set(KnownOids.REASON_CODE, KnownOids.INVALIDITY_DATE, KnownOids.CERTIFICATE_ISSUER,
            KnownOids.HOLD_INSTRUCTION_CODE),
        null,
        set(KnownOids.OCSP_NONCE, KnownOids.OCSP_NOCHECK, new KnownOids("1.3.6.1.5.5.7.48.1.4")));

    private static Set<KnownOids> set(KnownOids... oids) {
        return new HashSet<KnownOids>(Arrays.asList(oids));
    }

    private ExtensionFactory() {
    }

    /** The identifier as the library knows it in that context, marked unsupported when it doesn't. */
    static KnownOids lookup(int contextType, ObjectIdentifier oid) {
        KnownOids known = new KnownOids(oid);
        return isKnown(contextType, known) ? known : new KnownOids(oid, true);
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
        return AlgorithmRegistry.oidNames.containsKey(algorithm);
    }

    private static boolean isKnown(int contextType, KnownOids oid) {
        if (contextType < 0 || contextType >= KNOWN.size()) {
            return false;
        }
        Set<KnownOids> known = KNOWN.get(contextType);
        return known == null || known.contains(oid);
    }
}
