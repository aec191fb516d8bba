/*
 * Keeps TLS configurations in TokenRegistry.tokens, keyed by name. register builds a TlsConfig and
 * stores it, replacing any earlier entry with the same name. getTlsSocketFactory looks the entry
 * up and returns its prebuilt socket factory.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.TreeMap;

import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactories {
    public static SSLSocketFactory getTlsSocketFactory(String str) throws CryptoException {
        TlsConfig tlsConfig = (TlsConfig) ((TreeMap) TokenRegistry.tokens).get(str);
        // An unregistered name logs a warning and throws CryptoException instead of returning
        // null.
        if (tlsConfig == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.db", "getTlsSocketFactory", "configuration is null");
            throw new CryptoException(StringUtils.concat("Configuration not registered: ", str), 4012);
        }
        SecureRandom secureRandom = tlsConfig.secureRandom;
        int i = SecureRandomSource.ZERO;
        // Generates 20 seed bytes from the configuration's SecureRandom before the factory is
        // returned.
        secureRandom.generateSeed(20);
        return tlsConfig.socketFactory;
    }

    public static void register(String str, int i, X509Certificate[] x509CertificateArr, boolean z) throws CryptoException {
        TlsConfig tlsConfig = new TlsConfig(str, i, x509CertificateArr, z);
        ((TreeMap) TokenRegistry.tokens).put(str, tlsConfig);
    }
}
