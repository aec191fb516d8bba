package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;

import java.math.BigInteger;

/** A certificate named by its issuer and serial number (CMP's CertId, RFC 4211). */
public interface CertID {
    GeneralName getIssuer();

    BigInteger getSerialNumber();
}
