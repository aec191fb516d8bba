package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.FIPS140Mode;
import com.rsa.jsse.FIPS140Role;
import com.rsa.jsse.SuiteBMode;

import java.security.Provider;

/**
 * What one SSL-J provider instance works with: its FIPS 140 mode and role, its Suite B mode, and
 * the crypto provider that does the engine's cryptography and certificate work.
 */
public final class ProviderConfig {
    public final FIPS140Mode fipsMode;
    public final FIPS140Role fipsRole;
    public final SuiteBMode suiteBMode;
    /** Ciphers, MACs, key agreement, signatures and the TLS key derivation of the engine. */
    public final JsafeJCE jceProvider;
    /** Random generation and the version check. */
    public final Provider cryptoProvider;
    /** Certificates and certification paths. */
    public final Provider provider;
    public final String providerName;

    public ProviderConfig(FIPS140Mode fipsMode, FIPS140Role fipsRole, SuiteBMode suiteBMode) {
        this.fipsMode = fipsMode;
        this.fipsRole = fipsRole;
        this.suiteBMode = suiteBMode;
        this.jceProvider = new JsafeJCE();
        this.cryptoProvider = jceProvider;
        this.provider = jceProvider;
        this.providerName = jceProvider.getName();
    }

    public static ProviderConfig defaultConfig() {
        return new ProviderConfig(getDefaultFipsMode(), getDefaultFipsRole(), SuiteBMode.NON_SUITEB_MODE);
    }

    public static FIPS140Mode getDefaultFipsMode() {
        return FIPS140Mode.NON_FIPS140_MODE;
    }

    public static FIPS140Role getDefaultFipsRole() {
        return FIPS140Role.USER_ROLE;
    }
}
