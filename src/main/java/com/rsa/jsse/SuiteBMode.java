package com.rsa.jsse;

/**
 * A Suite B (RFC 6460) mode: the security level the suites, curves and signatures must meet and
 * how strictly (STRICT allows nothing else; PREFERRED puts Suite B first).
 */
public final class SuiteBMode {
    public static final SuiteBMode NON_SUITEB_MODE = new SuiteBMode(SecurityLevel.NONE, EnforcementLevel.PREFERRED);
    public static final SuiteBMode SUITEB_MODE_128 = new SuiteBMode(SecurityLevel.LEVEL_128, EnforcementLevel.STRICT);
    public static final SuiteBMode SUITEB_MODE_192 = new SuiteBMode(SecurityLevel.LEVEL_192, EnforcementLevel.STRICT);

    private final SecurityLevel securityLevel;
    private final EnforcementLevel enforcementLevel;

    public SuiteBMode(SecurityLevel securityLevel, EnforcementLevel enforcementLevel) {
        this.securityLevel = securityLevel;
        this.enforcementLevel = enforcementLevel;
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public EnforcementLevel getEnforcementLevel() {
        return enforcementLevel;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SuiteBMode && securityLevel == ((SuiteBMode) other).securityLevel
                && enforcementLevel == ((SuiteBMode) other).enforcementLevel;
    }

    @Override
    public int hashCode() {
        return securityLevel.hashCode() * 31 + enforcementLevel.hashCode();
    }

    @Override
    public String toString() {
        return "SuiteBMode(" + securityLevel + ", " + enforcementLevel + ")";
    }

    public enum SecurityLevel {
        NONE, LEVEL_128, LEVEL_192, LEVEL_128_AND_192, LEVEL_192_AND_128
    }

    public enum EnforcementLevel {
        STRICT, PREFERRED
    }

    /** What a finished connection achieved. */
    public enum ConnectionStatus {
        NOT_SUITEB, SUITEB_128, SUITEB_192, SUITEB_128_TRANSITIONAL, SUITEB_192_TRANSITIONAL
    }
}
