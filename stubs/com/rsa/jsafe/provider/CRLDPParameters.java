package com.rsa.jsafe.provider;

import java.net.URI;

/**
 * Stand-in for the crypto library's provider API (the vendor library can't be had): revocation checked against the CRLs downloaded from the certificates' distribution points,
 * optionally from an alternate point (tried after the certificate's own, or instead of it), through
 * a proxy, with a cache of downloaded CRLs.
 */
public class CRLDPParameters implements RevocationParameters {
    private final URI alternateDP;
    private final boolean override;
    private final URI proxyURI;
    private final CacheInterface cache;

    public CRLDPParameters(String alternateDP, boolean override, URI proxyURI) {
        this(alternateDP, override, proxyURI, null);
    }

    public CRLDPParameters(String alternateDP, boolean override, URI proxyURI, CacheInterface cache) {
        this.alternateDP = alternateDP == null ? null : URI.create(alternateDP);
        this.override = override;
        this.proxyURI = proxyURI;
        this.cache = cache;
    }

    public URI getAlternateDP() {
        return alternateDP;
    }

    /** Whether the alternate point replaces the certificate's own. */
    public boolean doOverride() {
        return override;
    }

    public URI getProxyURI() {
        return proxyURI;
    }

    /** The cache of downloaded CRLs, or null. */
    public CacheInterface getCache() {
        return cache;
    }
}
