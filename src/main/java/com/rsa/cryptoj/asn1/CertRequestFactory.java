/*
 * Creates CRMF certificate requests in three ways: by parsing an encoded request from a stream, by
 * building one from a CRMFParameterSpec, or by building one from that spec plus
 * proof-of-possession parameters. Every path ends in a CrmfCertRequest constructor that receives
 * the same ProviderContext held by the factory. The no-argument constructor takes that context
 * from DefaultProviderFactory.getDefault(). Spec arguments are type-checked before anything is
 * built, so a wrong spec type fails before any request object exists.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequest;
import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.ProofGenerationParameters;
import com.rsa.jsafe.cert.crmf.CRMFParameterSpec;
import com.rsa.jsafe.cert.crmf.CRMFProofGenerationParams;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.spec.AlgorithmParameterSpec;

public class CertRequestFactory implements CertRequestProvider {
    private static final String PARAM_SPEC_MESSAGE = "Parameter spec is not an instance of com.rsa.jsafe.cert.crmf.CRMFParameterSpec";
    private static final String GENERATE_ERROR_PREFIX = "Could not generate certificate request: ";
    private static final int DEFAULT_MARK_LIMIT = 1024;
    /**
     * Provider context shared by every request this factory creates; it is set once at
     * construction.
     */
    private final ProviderContext settings;

    public CertRequestFactory() {
        this(DefaultProviderFactory.getDefault());
    }

    @Override
    public CertRequest fromStream(InputStream stream) throws CertRequestException {
        // Streams without mark support are wrapped in a BufferedInputStream with an 8192-byte
        // buffer, so the mark call below is always supported.
        if (!stream.markSupported()) {
            stream = new BufferedInputStream(stream, 8192);
        }
        try {
            stream.mark(DEFAULT_MARK_LIMIT);
            ByteBuffer buffer = Asn1Codec.readContent(stream);
            return new CrmfCertRequest(this.settings, buffer);
        } catch (Asn1Exception asn1Ex) {
            throw new CertRequestException("Could not generate certificate request: " + asn1Ex.getMessage());
        } catch (IOException ex) {
            throw new CertRequestException("Could not generate certificate request: " + ex.getMessage());
        }
    }

    public CertRequestFactory(ProviderContext settings) {
        this.settings = settings;
    }

    @Override
    public CertRequest fromSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException, CertRequestException {
        if (!(params instanceof CRMFParameterSpec)) {
            throw new InvalidAlgorithmParameterException(PARAM_SPEC_MESSAGE);
        }
        // A null proof argument means the request is built without proof-of-possession parameters.
        return new CrmfCertRequest(this.settings, (CRMFParameterSpec)params, null);
    }

    @Override
    public CertRequest fromSpecWithProof(AlgorithmParameterSpec params, ProofGenerationParameters generateParams) throws InvalidAlgorithmParameterException, CertRequestException {
        if (!(params instanceof CRMFParameterSpec)) {
            throw new InvalidAlgorithmParameterException(PARAM_SPEC_MESSAGE);
        }
        // A wrong proof-parameter type raises the unchecked InvalidParameterException, unlike a
        // wrong spec type, which raises the declared InvalidAlgorithmParameterException.
        if (!(generateParams instanceof CRMFProofGenerationParams)) {
            throw new InvalidParameterException("Parameters generateParams were not com.rsa.jsafe.cert.crmf.CRMFProofGenerationParams");
        }
        return new CrmfCertRequest(this.settings, (CRMFParameterSpec)params, (CRMFProofGenerationParams)generateParams);
    }

    @Override
    public String getAlgorithm() {
        return "CRMF";
    }
}
