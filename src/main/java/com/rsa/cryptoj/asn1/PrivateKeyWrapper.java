package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;

/**
 * A JCA private key over an engine private key of a module. Its callers name the engine key
 * getKey, unwrap, getJsafeKey, getPrivateKey and getNativeKey.
 */
public abstract class PrivateKeyWrapper implements java.security.PrivateKey, SensitiveKey, Cloneable {
    private static final long serialVersionUID = 1L;

    protected transient PrivateKey key;
    private final String algorithm;
    private final transient CryptoModule module;

    protected PrivateKeyWrapper(PrivateKey key, String algorithm, CryptoModule module) {
        this.key = key;
        this.algorithm = algorithm;
        this.module = module;
    }

    public PrivateKey getKey() {
        return key;
    }

    public PrivateKey unwrap() {
        return key;
    }

    public PrivateKey getJsafeKey() {
        return key;
    }

    public PrivateKey getPrivateKey() {
        return key;
    }

    public PrivateKey getNativeKey() {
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
        return "PKCS#8";
    }

    @Override
    public void clearSensitiveData() {
        key.clearSensitiveData();
    }

    @Override
    public Object clone() {
        try {
            PrivateKeyWrapper copy = (PrivateKeyWrapper) super.clone();
            copy.key = (PrivateKey) key.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new SecurityException(e);
        }
    }
}
