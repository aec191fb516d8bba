/*
 * Contract for a source of certificate requests of one format, named by getAlgorithm: parse an
 * encoded request from a stream, or build one from a parameter spec with or without
 * proof-generation parameters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequest;
import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.ProofGenerationParameters;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

public interface CertRequestProvider {
    public CertRequest fromStream(InputStream stream) throws CertRequestException;

    public CertRequest fromSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException, CertRequestException;

    public CertRequest fromSpecWithProof(AlgorithmParameterSpec params, ProofGenerationParameters generateParams) throws InvalidAlgorithmParameterException, CertRequestException;

    public String getAlgorithm();
}
