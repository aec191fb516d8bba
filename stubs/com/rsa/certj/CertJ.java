package com.rsa.certj;

import com.rsa.certj.provider.path.PKIXCertPath;

/**
 * Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): a toolkit instance with the
 * providers registered in it. The stand-in has none, so it offers no path or revocation services.
 */
public class CertJ {

    /** Whether a provider of the kind is registered for the service type. */
    public boolean isProviderRegistered(PKIXCertPath provider, int serviceType) {
        return false;
    }

    /** The service of a type, bound to its registered providers (none here). */
    public Service bindServices(int serviceType) {
        return new Service();
    }
}
