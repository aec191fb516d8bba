package com.rsa.jsafe.cert.cmp;

import java.security.cert.X509Certificate;
import java.util.List;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): an initialization, certification or key update response. */
public interface CertResponseMessage extends CMPResponseMessage {
    List<X509Certificate> getCACertificates();

    CertResponse getCertResponse();

    List<CertResponse> getCertResponseList();
}
