package com.rsa.ssl;

/** A Suite B mode of the SSL-C style API; the JSSE engine's com.rsa.jsse.SuiteBMode is made from it. */
public final class SuiteBMode {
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

    public enum SecurityLevel {
        NONE, LEVEL_128, LEVEL_192, LEVEL_128_AND_192, LEVEL_192_AND_128
    }

    public enum EnforcementLevel {
        STRICT, PREFERRED
    }

    public enum ConnectionStatus {
        NOT_SUITEB, SUITEB_128, SUITEB_192, SUITEB_128_TRANSITIONAL, SUITEB_192_TRANSITIONAL
    }
}
