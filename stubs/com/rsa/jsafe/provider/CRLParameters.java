package com.rsa.jsafe.provider;

import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): revocation checked against the CRLs of a list of certificate stores. */
public class CRLParameters implements RevocationParameters {
    private final List<CertStore> certStores;

    public CRLParameters(List<CertStore> certStores) {
        this.certStores = new ArrayList<>(certStores);
    }

    /** The CRLs of all the stores that the selector matches, each once. */
    public Collection<CRL> getCRLs(CRLSelector selector) throws CertStoreException {
        Set<CRL> crls = new LinkedHashSet<>();
        for (CertStore store : certStores) {
            crls.addAll(store.getCRLs(selector));
        }
        return crls;
    }
}
