package com.rsa.cryptoj.asn1;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.cert.CRLException;
import java.util.List;

/**
 * Cache of parsed CRLs shared by the whole process, as X509CertificateCache is for certificates:
 * the same encoding under the same provider context gives the same instance.
 */
final class X509CrlCache {

    /** Encodings of 5 MiB or more are parsed but never stored. */
    private static final int MAX_CACHED_SIZE = 5242880;
    private static final LruCache CACHE = new LruCache(100);

    private X509CrlCache() {
    }

    static X509CRLImpl parseCached(ProviderContext providerContext, List<DeviceType> options, ByteBuffer encoded)
            throws CRLException {
        int length = encoded.remaining();
        byte[] bytes = new byte[length];
        encoded.get(bytes);
        ((Buffer) encoded).rewind();
        CertificateCacheKey key = new CertificateCacheKey(providerContext, bytes);
        synchronized (CACHE) {
            X509CRLImpl crl = (X509CRLImpl) CACHE.get(key);
            if (crl == null) {
                crl = new X509CRLImpl(providerContext, options, encoded, bytes);
                if (length < MAX_CACHED_SIZE) {
                    CACHE.put(key, crl);
                }
            }
            return crl;
        }
    }
}
