/*
 * Offers PkixPathValidator as a CertPathValidator service. Each engineValidate call creates a new
 * PkixPathValidator from the stored context and source list and returns that validator's result
 * unchanged. Because nothing else is kept between calls, no validator state carries over from one
 * validation to the next.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertPathValidatorSpi;
import java.util.List;

public class PkixPathValidatorSpi extends CertPathValidatorSpi {
    private final ProviderContext context;
    private final List<DeviceType> trustSources;

    public PkixPathValidatorSpi(ProviderContext context, List<DeviceType> trustSources) {
        this.context = context;
        this.trustSources = trustSources;
    }

    @Override
    public CertPathValidatorResult engineValidate(CertPath path, CertPathParameters params) throws CertPathValidatorException, InvalidAlgorithmParameterException {
        PkixPathValidator validator = new PkixPathValidator(this.context, this.trustSources);
        return validator.validate(path, params);
    }
}
