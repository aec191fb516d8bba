package com.rsa.certj;

import com.rsa.certj.cert.X509CRL;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.jsafe.JSAFE_PrivateKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): the certificate database, here the CRLs and keys put into it, in memory. */
public class DatabaseService {
    private final List<X509CRL> crls = new ArrayList<X509CRL>();
    private Iterator<X509CRL> crlCursor;

    /** The first CRL, or null when there is none; nextCRL then walks the rest. */
    public Object firstCRL() {
        crlCursor = crls.iterator();
        return nextCRL();
    }

    public Object nextCRL() {
        return crlCursor != null && crlCursor.hasNext() ? crlCursor.next() : null;
    }

    /** The private key of the certificate, or null when the database holds none. */
    public JSAFE_PrivateKey selectPrivateKeyByCertificate(X509Certificate certificate) {
        return null;
    }
}
