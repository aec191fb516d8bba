package com.rsa.certj.cert;

import com.rsa.certj.cert.extensions.BasicConstraints;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): the v3 extensions of a certificate (basicConstraints, type 19). */
public class X509V3Extensions {
    private final BasicConstraints basicConstraints;

    X509V3Extensions(BasicConstraints basicConstraints) {
        this.basicConstraints = basicConstraints;
    }

    /** The extension of the type, or null when the certificate lacks it. */
    public Object getExtensionByType(int type) {
        return type == 19 ? basicConstraints : null;
    }
}
