package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PublicKey;

/** A JCA public key over an engine public key of a module. Its callers name the engine key getKey, unwrap, getJsafeKey and getNativeKey. */
public abstract class PublicKeyWrapper extends KeyWrapper<PublicKey> implements java.security.PublicKey {
    private static final long serialVersionUID = 1L;

    protected PublicKeyWrapper(PublicKey key, String algorithm, CryptoModule module) {
        super(key, algorithm, module);
    }

    @Override
    public String getFormat() {
        return "X.509";
    }
}
