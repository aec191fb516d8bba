package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;

/**
 * A JCA private key over an engine private key of a module. Its callers name the engine key
 * getKey, unwrap, getJsafeKey, getPrivateKey and getNativeKey.
 */
public abstract class PrivateKeyWrapper extends KeyWrapper<PrivateKey> implements java.security.PrivateKey {
    private static final long serialVersionUID = 1L;

    protected PrivateKeyWrapper(PrivateKey key, String algorithm, CryptoModule module) {
        super(key, algorithm, module);
    }

    public PrivateKey getPrivateKey() {
        return key;
    }

    @Override
    public String getFormat() {
        return "PKCS#8";
    }
}
