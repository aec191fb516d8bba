/*
 * Produces a TLS PRF output as a secret key, using the parameters and mechanisms set up by the
 * parent class. engineGenerateKey requires a prior initialization, reads the secret, label and
 * seed from params, and asks TlsPrf for the requested number of output bytes. The raw bytes are
 * returned as a SecretKeySpec with the algorithm name "TlsPrf".
 */
package com.rsa.cryptoj.asn1;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.ProviderException;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TlsPrfKeyGenerator extends TlsPrfKeyGenerator2 {
    public TlsPrfKeyGenerator(ProviderContext provider, List<DeviceType> devices) {
        super(provider, devices);
    }

    /**
     * Derive the PRF output and return it as a secret key.
     */
    @Override
    protected SecretKey engineGenerateKey() {
        // params stays unusable until the parent's init has run.
        if (!initialized) {
            throw new IllegalStateException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
        }

        try {
            Key key = params.getSecret();
            // A missing secret key is passed to TlsPrf as a null secret rather than rejected.
            byte[] secret = key != null ? key.getEncoded() : null;
            byte[] label = params.getLabel().getBytes("UTF8");

            // The output length is given in bytes and multiplied by 8 for TlsPrf, so 48 bytes
            // become 384.
            byte[] prf = TlsPrf.deriveSecret(
                    8 * params.getOutputLength(),
                    secret,
                    label,
                    params.getSeed(),
                    771,    // TLS 1.2 protocol version
                    params.getPRFHashAlg(),
                    provider,
                    mechanisms);

            // Convert byte array into a JCE key.
            return new SecretKeySpec(prf, "TlsPrf");

        } catch (UnsupportedEncodingException e) {
            throw new ProviderException("Could not generate PRF.");
        }
    }
}
