package com.rsa.certj.provider.revocation.ocsp;

import com.rsa.certj.DatabaseService;
import com.rsa.certj.cert.X509Certificate;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): an OCSP responder as the toolkit's OCSP provider holds it. */
public interface OCSPResponderInternal {

    int getFlags();

    String[] getDestList();

    int getProfile();

    String[] getProxyList();

    X509Certificate[] getResponderCACerts();

    OCSPRequestControl getRequestControl();

    DatabaseService getDatabase();

    int getTimeTolerance();

    X509Certificate getResponderCert();
}
