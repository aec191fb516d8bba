package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PublicKey;

/**
 * A JCA public key over an engine public key of a module. Its callers name the engine key getKey,
 * unwrap, getJsafeKey and getNativeKey.
 */
public abstract class PublicKeyWrapper implements java.security.PublicKey, SensitiveKey, Cloneable {
    private static final long serialVersionUID = 1L;

    protected transient PublicKey key;
    private final String algorithm;
    private final transient CryptoModule module;

    protected PublicKeyWrapper(PublicKey key, String algorithm, CryptoModule module) {
        this.key = key;
        this.algorithm = algorithm;
        this.module = module;
    }

    public PublicKey getKey() {
        return key;
    }

    public PublicKey unwrap() {
        return key;
    }

    public PublicKey getJsafeKey() {
        return key;
    }

    public PublicKey getNativeKey() {
        return key;
    }

    public CryptoModule getCryptoModule() {
        return module;
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    @Override
    public void clearSensitiveData() {
        key.clearSensitiveData();
    }

    @Override
    public Object clone() {
        try {
            PublicKeyWrapper copy = (PublicKeyWrapper) super.clone();
            copy.key = (PublicKey) key.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new SecurityException(e);
        }
    }
}
