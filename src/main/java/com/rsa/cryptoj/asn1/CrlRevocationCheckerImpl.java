package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.RevocationParameters;

import java.security.cert.CertPath;
import java.security.cert.PKIXParameters;
import java.security.cert.X509CRL;
import java.util.List;

/** The CRL checker of Suite B validation: only CRLs of the Suite B CRL profile are used. */
class CrlRevocationCheckerImpl extends CrlRevocationChecker {

    CrlRevocationCheckerImpl(ProviderContext context, List<DeviceType> certStoreEntries, PKIXParameters pkixParams,
            RevocationParameters revocationParams, CertPath certPath, X509CRL crl) {
        super(context, certStoreEntries, pkixParams, revocationParams, certPath, crl);
    }

    @Override
    boolean isSuiteBCompliant(X509CRL crl) {
        return SuiteBChecks.isCrlSuiteB(crl) && !SuiteBChecks.isCrlVersion1(crl);
    }
}
