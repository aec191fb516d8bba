package com.rsa.certj.provider.path;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): the PKIX certification path provider, by its name. */
public class PKIXCertPath {
    private final String name;

    public PKIXCertPath(String name) {
        this.name = name;
    }
}
