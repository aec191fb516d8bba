package com.rsa.cryptoj.o;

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
public class rw implements ru {
    private final ch c;


    public rw() {
        this(cg.a());
    }
    public rw(ch ctxt) {
        this.c = ctxt;
    }
    /**
     * Creating a PKCS #10 request from a specification requires a key to sign
     * with.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public CertRequest a(AlgorithmParameterSpec parameters) {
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
     * the alternative encoding read by {@code pk}.
     */
    @Override
    public CertRequest a(InputStream s) throws CertRequestException {
        // mark and reset are needed to retry after a failed DER read, so streams without them are
        // buffered first.
        if (!s.markSupported()) {
            s = new BufferedInputStream(s, 8192);
        }
        try {
            s.mark(b);
            // A b thrown from here or from rv's constructor triggers the fallback path below.
            ByteBuffer content = a.a(s);
            return new rv(c, content);
        } catch (b preDerException) {
            try {
                // Returns the stream to where the DER attempt started before it is read again by
                // pk.a.
                s.reset();
                byte[] encodedForm = pk.a(s);
                return new rv(c, ByteBuffer.wrap(encodedForm));
            } catch (pk.a e) {
                // When the fallback format also fails, the message from the first DER failure is
                // the one reported.
                throw new CertRequestException(a_4 + preDerException.getMessage());
            } catch (b derException) {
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
    public CertRequest a(AlgorithmParameterSpec parameters,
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
        // getRandom may be null, and rv accepts that.
        return new rv(c, (PKCS10ParameterSpec) parameters, signingParams
                .getPrivateKey(), signingParams.getRandom());
    }

    /**
     * Gets the algorithm. This is always PKCS10.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public String a() {
        return "PKCS10";
    }
}
