package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.Key;

/** What PrivateKeyWrapper and PublicKeyWrapper share: a JCA key over an engine key of a module. */
abstract class KeyWrapper<K extends Key> implements java.security.Key, SensitiveKey, Cloneable {
    private static final long serialVersionUID = 1L;

    protected transient K key;
    private final String algorithm;
    private final transient CryptoModule module;

    KeyWrapper(K key, String algorithm, CryptoModule module) {
        this.key = key;
        this.algorithm = algorithm;
        this.module = module;
    }

    public K getKey() {
        return key;
    }

    public K unwrap() {
        return key;
    }

    public K getJsafeKey() {
        return key;
    }

    public K getNativeKey() {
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
    public void clearSensitiveData() {
        key.clearSensitiveData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        KeyWrapper<K> copy = (KeyWrapper<K>) super.clone();
        copy.key = (K) key.clone();
        return copy;
    }
}
