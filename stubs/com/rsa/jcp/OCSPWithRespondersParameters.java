package com.rsa.jcp;

import com.rsa.jsafe.provider.CacheInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): OCSP
 * parameters naming the responders (OCSPResponderConfig) to ask.
 */
public class OCSPWithRespondersParameters extends OCSPParameters {
    private final List<OCSPResponderConfig> responders;
    private final boolean overrideAIA;
    private final boolean supplementAIA;
    private final CacheInterface cache;

    public OCSPWithRespondersParameters(List responders) {
        this(responders, false, false);
    }

    /**
     * @param overrideAIA ask only these responders, not those the certificates' authority
     *     information access names
     * @param supplementAIA ask these responders after those the certificates name
     */
    public OCSPWithRespondersParameters(List responders, boolean overrideAIA, boolean supplementAIA) {
        this(responders, overrideAIA, supplementAIA, null);
    }

    public OCSPWithRespondersParameters(List responders, boolean overrideAIA, boolean supplementAIA,
            CacheInterface cache) {
        this.responders = new ArrayList<OCSPResponderConfig>(responders);
        this.overrideAIA = overrideAIA;
        this.supplementAIA = supplementAIA;
        this.cache = cache;
    }

    public List<OCSPResponderConfig> getResponderConfigurations() {
        return new ArrayList<OCSPResponderConfig>(responders);
    }

    public boolean isOverrideAIAEnabled() {
        return overrideAIA;
    }

    public boolean isSupplementAIAEnabled() {
        return supplementAIA;
    }

    /** The cache of OCSP responses, or null. */
    public CacheInterface getCache() {
        return cache;
    }
}
