/*
 * Stand-in for the crypto library's CRL API (com.rsa.jsafe.crl; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.crl;

import java.security.spec.AlgorithmParameterSpec;

/** What a new CRL carries beyond its entries: its extensions. */
public class CRLCreationParameterSpec implements AlgorithmParameterSpec {

    private final X509CRLExtensionSpec extensions;

    public CRLCreationParameterSpec(X509CRLExtensionSpec extensions) {
        this.extensions = extensions;
    }

    public X509CRLExtensionSpec getExtensions() {
        return extensions;
    }
}
