package com.rsa.sslj.asn1;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The parameter specs an SSL-C style context gives its SSL context for its signatures (key exchange
 * and CertificateVerify); none unless set.
 */
public final class CertPathSettings {
    private AlgorithmParameterSpec[] settings;

    public AlgorithmParameterSpec[] getSettings() {
        return settings;
    }
}
