package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.SSSKeySpec;

import javax.crypto.SecretKey;

/**
 * A {@code SecretKey} wrapping an {@link SSSKeySpec}.
 *
 */
public class SssSecretKey implements SensitiveKey, SecretKey {

    private final SSSKeySpec sssKeySpec;

    /**
     * Constructs a new {@code SssSecretKey} instance.
     *
     * @param sssKeySpec the {@link SSSKeySpec} on which this key is based.
     */
    public SssSecretKey(final SSSKeySpec sssKeySpec) {
        this.sssKeySpec = sssKeySpec;
    }

    /**
     * Clears the data inside the shared SSSKeySpec, which is the same object getSssKeySpec
     * returns.
     */
    public void clearSensitiveData() {
        this.sssKeySpec.clearSensitiveData();
    }

    /**
     * Returns the {@link SSSKeySpec} being used with this key.
     *
     * @return the SSSKeySpec instance.
     */
    public SSSKeySpec getSssKeySpec() {
        return this.sssKeySpec;
    }

    public String getAlgorithm() {
        return "SSS";
    }

    /**
     * This key offers no encoded form; getFormat likewise returns null.
     */
    public byte[] getEncoded() {
        return null;
    }

    public String getFormat() {
        return null;
    }
}
