/*
 * Parses X.509 certificates through a shared LRU cache keyed by provider context and encoded
 * bytes. The same encoding under the same context returns the same X509CertificateImpl while it
 * stays cached.
 */
package com.rsa.cryptoj.asn1;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.cert.CertificateException;
import java.util.List;

public class X509CertificateCache
{
    private static final int MAX_CACHED_SIZE = 5242880;
    private static final LruCache CACHE = new LruCache(500);

    public static X509CertificateImpl parseCached(final ProviderContext providerContext, final List<DeviceType> options, final ByteBuffer encoded) throws CertificateException
    {
        final int length = encoded.remaining();
        final byte[] bytes = new byte[length];
        encoded.get(bytes);
        ((Buffer) encoded).rewind();
        final CertificateCacheKey key = new CertificateCacheKey(providerContext, bytes);
        X509CertificateImpl certificateImpl;
        // Lookup, parse and insert share one lock, so equal bytes are never parsed twice at once.
        // A parse failure propagates and stores nothing.
        synchronized (X509CertificateCache.CACHE) {
            certificateImpl = (X509CertificateImpl)X509CertificateCache.CACHE.get(key);
            if (certificateImpl == null) {
                certificateImpl = new X509CertificateImpl(providerContext, options, encoded, bytes);
                // Encodings of 5242880 bytes or more are parsed on every call and never stored.
                if (length < 5242880) {
                    X509CertificateCache.CACHE.put(key, certificateImpl);
                }
            }
        }
        return certificateImpl;
    }

    public static X509CertificateImpl parse(final ByteBuffer encoded) throws CertificateException
    {
        return parseCached(DefaultProviderFactory.getDefaultContext(), ProviderList.DEFAULT, encoded);
    }
}
