package com.rsa.ssl;

/** How an SSL-C style context validates peer certificate paths (the trust manager algorithm). */
public enum CertPathValidationAlgorithm {
    PKIX
}
