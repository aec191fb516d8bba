package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequest;
import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.ProofGenerationParameters;
import com.rsa.jsafe.cert.pkcs10.PKCS10ParameterSpec;
import com.rsa.jsafe.cert.pkcs10.PKCS10SigningParameters;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Internal PKCS10 request factory.
 * <p/>
 * Unsigned requests cannot be created via this factory; a PrivateKey is
 * required to create one.
 * 
 */
public class Pkcs10RequestFactory implements CertRequestProvider {
    private final ProviderContext c;


    public Pkcs10RequestFactory() {
        this(DefaultProviderFactory.getDefault());
    }
    public Pkcs10RequestFactory(ProviderContext ctxt) {
        this.c = ctxt;
    }
    /**
     * Creating a PKCS #10 request from a specification requires a key to sign
     * with.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public CertRequest fromSpec(AlgorithmParameterSpec parameters) {
        // Always throws. Requests are made only through the overload that takes signing
        // parameters.
        throw new UnsupportedOperationException(
                "PKCS #10 requests require a PrivateKey to sign the request. Use alternate API.");
    }

    private static final String a_4 = "Could not generate certificate request: ";
    /**
     * Read limit for mark. If the DER attempt reads further than this, the later reset may fail,
     * and that failure is reported as CertRequestException.
     */
    private static final int b = 1024;

    /**
     * Reads a request from the stream, first as DER and, failing that, in
     * Base64 text (PEM), read by {@link PemReader}.
     */
    @Override
    public CertRequest fromStream(InputStream s) throws CertRequestException {
        // mark and reset are needed to retry after a failed DER read, so streams without them are
        // buffered first.
        if (!s.markSupported()) {
            s = new BufferedInputStream(s, 8192);
        }
        try {
            s.mark(b);
            // An Asn1Exception thrown from here or from the request's constructor triggers the
            // fallback path below.
            ByteBuffer content = Asn1Codec.readContent(s);
            return new Pkcs10CertRequest(c, content);
        } catch (Asn1Exception preDerException) {
            try {
                // Returns the stream to where the DER attempt started before it is read again as
                // Base64.
                s.reset();
                byte[] encodedForm = PemReader.read(s);
                return new Pkcs10CertRequest(c, ByteBuffer.wrap(encodedForm));
            } catch (PemReader.FormatException e) {
                // When the fallback format also fails, the message from the first DER failure is
                // the one reported.
                throw new CertRequestException(a_4 + preDerException.getMessage());
            } catch (Asn1Exception derException) {
                throw new CertRequestException(a_4 + derException.getMessage());
            } catch (IOException e) {
                throw new CertRequestException(a_4 + e.getMessage());
            }
        } catch (IOException e) {
            throw new CertRequestException(a_4 + e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CertRequest fromSpecWithProof(AlgorithmParameterSpec parameters,
            ProofGenerationParameters generateParams) throws InvalidAlgorithmParameterException,
            CertRequestException {
        if (!(parameters instanceof PKCS10ParameterSpec)) {
            throw new InvalidAlgorithmParameterException(
                    "Parameters were not com.rsa.jsafe.cert.pkcs10.PKCS10ParameterSpec");
        }
        if (!(generateParams instanceof PKCS10SigningParameters)) {
            throw new InvalidAlgorithmParameterException(
                    "Parameters generateParams were not com.rsa.jsafe.cert.pkcs10.PKCS10SigningParameters");
        }
        PKCS10SigningParameters signingParams = (PKCS10SigningParameters) generateParams;
        // getRandom may be null, and the request accepts that.
        return new Pkcs10CertRequest(c, (PKCS10ParameterSpec) parameters, signingParams
                .getPrivateKey(), signingParams.getRandom());
    }

    /**
     * Gets the algorithm. This is always PKCS10.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public String getAlgorithm() {
        return "PKCS10";
    }
}
