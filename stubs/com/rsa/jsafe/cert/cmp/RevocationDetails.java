package com.rsa.jsafe.cert.cmp;

import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): one certificate to revoke and the CRL entry extensions asked for. */
public interface RevocationDetails {
    X509Certificate getCertificate();

    X509Extension getCRLEntryDetails();
}
