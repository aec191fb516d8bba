package com.rsa.jsse;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.sslj.asn1.ProviderConfig;

/** An SSL-J provider set up for a FIPS 140 mode and role and a Suite B mode (the SSL-C style API's base). */
public final class b extends JsseProvider {

    public b() {
        super(ProviderConfig.defaultConfig());
    }

    public b(FIPS140Mode fipsMode, FIPS140Role fipsRole, SuiteBMode suiteBMode) {
        super(new ProviderConfig(fipsMode, fipsRole, suiteBMode));
    }

    public FIPS140Mode a() {
        return getConfig().fipsMode;
    }

    public FIPS140Role b() {
        return getConfig().fipsRole;
    }

    public SuiteBMode c() {
        return getConfig().suiteBMode;
    }

    public JsafeJCE d() {
        return getConfig().jceProvider;
    }

    ProviderConfig config() {
        return getConfig();
    }
}
