package com.rsa.certj.cert.extensions;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): the basicConstraints extension of a certificate. */
public class BasicConstraints {
    private final boolean critical;
    private final boolean ca;
    private final int pathLen;

    public BasicConstraints(boolean critical, boolean ca, int pathLen) {
        this.critical = critical;
        this.ca = ca;
        this.pathLen = pathLen;
    }

    public boolean getCriticality() {
        return critical;
    }

    public boolean getCA() {
        return ca;
    }

    /** The path length constraint, or -1 when there is none. */
    public int getPathLen() {
        return pathLen;
    }
}
