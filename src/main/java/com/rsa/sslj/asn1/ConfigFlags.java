package com.rsa.sslj.asn1;

import java.util.Collections;
import java.util.List;

/**
 * The engine's built-in configuration: which suites and algorithms are left out (none), the
 * session cache and record-layer behaviour, and what MD5 may still be used for (nothing).
 */
final class ConfigFlags {
    private ConfigFlags() {
    }

    /** Upper-case names (key exchange, authentication, cipher, MAC, suite) whose suites are left out. */
    static List loadDisabledTokens() {
        return Collections.EMPTY_LIST;
    }

    /** Key-size rules (ComparisonRule) that leave suites out. */
    static List loadDisabledRules() {
        return Collections.EMPTY_LIST;
    }

    /** Strength limits for suites; null when there are none. */
    static StrengthRange loadRangeLimits() {
        return null;
    }

    /** Upper-case hash and signature names left out of the signature schemes. */
    static List getDisabledAlgorithms() {
        return Collections.EMPTY_LIST;
    }

    static boolean allowsMd5Rsa() {
        return false;
    }

    static boolean isMd5Allowed() {
        return false;
    }

    static boolean isMd5RsaEnabled() {
        return false;
    }

    /** Whether the session cache keeps every session (its size then counts them). */
    static boolean isUnboundedCache() {
        return false;
    }

    /** Whether a connection closed without close_notify outside a handshake is accepted. */
    static boolean allowTruncation() {
        return false;
    }

    /** Whether CBC records up to TLS 1.0 are split 1/n-1 (the counter to chosen-IV attacks). */
    static boolean useCbcSplit() {
        return true;
    }

    /** Whether a connection may renegotiate, unless its owner says otherwise. */
    static boolean enableSessionCreation() {
        return true;
    }

    /** The largest buffer for application data read while a renegotiation handshake runs. */
    static int maxApplicationBufferSize() {
        return 4 * 16709;
    }

    /** Whether a socket reads only what is available rather than whole records. */
    static boolean readAvailableOnly() {
        return false;
    }

    static boolean isSessionTicketsEnabled() {
        return false;
    }

    /** A key-size rule: suites whose key of the algorithm compares with the threshold are left out. */
    interface ComparisonRule {
        String getAlgorithm();

        String getOperator();

        int getThreshold();
    }

    /** The strengths suites must fall in: all suites, and anonymous ones. */
    interface StrengthRange {
        int getMin();

        int getMax();

        int getAnonMin();

        int getAnonMax();
    }
}
