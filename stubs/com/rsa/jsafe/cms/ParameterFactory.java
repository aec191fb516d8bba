package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.AuthenticatedDataParameters;
import com.rsa.cryptoj.asn1.EnvelopeParameters;

import java.security.SecureRandom;
import java.security.cert.CertStore;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): makes the library's encoder parameters. */
public final class ParameterFactory {
    private ParameterFactory() {
    }

    public static CMSParameters newEnvelopedDataParameters(RecipientInfo[] recipients, String encryptionAlgorithm,
            int keySize, CertStore certStore, com.rsa.jsafe.cert.Attribute[] attributes, SecureRandom random) {
        return new EnvelopeParameters(recipients, encryptionAlgorithm, keySize, certStore, attributes, random);
    }

    /** MAC key of the algorithm's default size, no certificates, no attributes, the default random. */
    public static CMSParameters newAuthenticatedDataParameters(RecipientInfo[] recipients, String macAlgorithm) {
        return new AuthenticatedDataParameters(recipients, macAlgorithm, 0, null, null, null, null);
    }
}
