package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;

import java.math.BigInteger;

/** A CertID read from a revocation response. */
final class CertIdImpl implements CertID {
    private final GeneralName issuer;
    private final BigInteger serialNumber;

    CertIdImpl(GeneralName issuer, BigInteger serialNumber) {
        this.issuer = issuer;
        this.serialNumber = serialNumber;
    }

    @Override
    public GeneralName getIssuer() {
        return issuer;
    }

    @Override
    public BigInteger getSerialNumber() {
        return serialNumber;
    }
}
