package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;

/**
 * The AlgorithmParameters services' common part: the encoded form is the parameters' BER (format
 * null or "ASN.1"), which each subclass decodes and encodes.
 */
public abstract class ParameterBase extends AlgorithmParametersSpi {
    private static final String ENCODING_FORMAT = "ASN.1";

    protected abstract String getAlgorithmName();

    abstract void decodeBer(byte[] data) throws IOException;

    abstract byte[] encodeBer() throws IOException;

    /** Wipes the parameters' sensitive values (IVs, salts). */
    abstract void clear();

    private static void checkFormat(String format) throws IOException {
        if (format != null && !ENCODING_FORMAT.equalsIgnoreCase(format)) {
            throw new IOException("Unsupported encoding format: " + format);
        }
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        decodeBer(params);
    }

    @Override
    protected void engineInit(byte[] params, String format) throws IOException {
        checkFormat(format);
        decodeBer(params);
    }

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        return encodeBer();
    }

    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        checkFormat(format);
        return encodeBer();
    }

    @Override
    protected String engineToString() {
        return getAlgorithmName() + " parameters";
    }
}
