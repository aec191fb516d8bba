package com.rsa.cryptoj.asn1;

import java.util.Arrays;

/** The key of a parsed certificate or CRL in the caches: the provider context and the encoding. */
final class CertificateCacheKey {

    private final ProviderContext context;
    private final byte[] encoding;
    private final int hash;

    CertificateCacheKey(ProviderContext context, byte[] encoding) {
        this.context = context;
        this.encoding = encoding;
        this.hash = 31 * System.identityHashCode(context) + Arrays.hashCode(encoding);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CertificateCacheKey)) {
            return false;
        }
        CertificateCacheKey key = (CertificateCacheKey) other;
        return context == key.context && Arrays.equals(encoding, key.encoding);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
