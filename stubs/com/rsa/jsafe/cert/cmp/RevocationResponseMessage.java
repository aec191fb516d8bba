package com.rsa.jsafe.cert.cmp;

import com.rsa.cryptoj.asn1.CertID;

import java.security.cert.X509CRL;
import java.util.List;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a revocation response. */
public interface RevocationResponseMessage extends CMPResponseMessage {
    List<StatusInfo> getStatusInfos();

    List<CertID> getRevokedCerts();

    List<X509CRL> getCRLs();
}
