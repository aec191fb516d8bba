package com.rsa.jsse.engine.util;

import com.rsa.sslj.asn1.Disposable;

import java.util.Arrays;

import javax.crypto.SecretKey;

/** A secret key held as raw bytes (session MAC and write keys) that its owner can wipe. */
public final class ClearableSecretKey implements SecretKey, Disposable {
    private final byte[] key;
    private final String algorithm;

    /** The bytes are copied, so the caller may clear its array. */
    public ClearableSecretKey(byte[] key, String algorithm) {
        this.key = key.clone();
        this.algorithm = algorithm;
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        return key.clone();
    }

    @Override
    public void dispose() {
        Arrays.fill(key, (byte) 0);
    }
}
