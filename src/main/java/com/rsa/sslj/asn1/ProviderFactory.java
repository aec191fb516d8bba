package com.rsa.sslj.asn1;

import com.rsa.jsafe.FIPS140Context;
import com.rsa.jsafe.provider.JsafeJCE;

import java.security.KeyStore;

/**
 * The key material of an SSL-C style context: an in-memory PKCS#12 key store of its own keys and
 * certificate chains, from which its key managers are made.
 */
public final class ProviderFactory {
    /** The password of the in-memory key store's entries. */
    public static final char[] KEY_STORE_PASSWORD = "sslj".toCharArray();

    private final KeyStore keyStore;

    public ProviderFactory(SecureSocketContext context, JsafeJCE provider, FIPS140Context fipsContext,
            RandomSource random) {
        try {
            keyStore = KeyStore.getInstance("PKCS12", provider);
            keyStore.load(null, null);
        } catch (Exception e) {
            throw new RuntimeException("Failure to create in-memory keystore", e);
        }
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }
}
