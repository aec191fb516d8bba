package com.rsa.cryptoj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.util.Date;
import java.util.List;

/**
 * What the library's path validators share: the provider context and devices they verify with,
 * and the state of one validation (the date it is checked at, the path's length and the reason of
 * the last failure).
 */
abstract class BasePathValidator {

    final ProviderContext cryptoContext;
    final List<DeviceType> providerEntries;
    Date validationDate;
    int pathLength;
    String errorMessage;

    BasePathValidator(ProviderContext context, List<DeviceType> entries) {
        this.cryptoContext = context;
        this.providerEntries = entries;
    }

    abstract CertPathValidatorResult validate(CertPath path, CertPathParameters parameters)
            throws CertPathValidatorException, InvalidAlgorithmParameterException;
}
