package com.rsa.jsafe.cert.cmp;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): the confirmation of one issued certificate. */
public interface CertStatus {
    X509Certificate getCert();

    BigInteger getRequestID();

    StatusInfo getStatusInfo();
}
