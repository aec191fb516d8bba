/*
 * Carries the digest algorithm name used to build DigestedData. Null is rejected at construction.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSParameters;

public class DigestParameters implements CMSParameters {
    private final String digestAlgorithm;

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * Only null is checked here. An unknown name is rejected later, when DigestedDataWriter looks
     * it up in AlgorithmRegistry.
     */
    private void validate(final String digestAlgorithm) {
        if (digestAlgorithm == null) {
            throw new IllegalArgumentException("Digest algorithm cannot be null.");
        }
    }

    public DigestParameters(final String digestAlgorithm) {
        validate(digestAlgorithm);
        this.digestAlgorithm = digestAlgorithm;
    }

}
