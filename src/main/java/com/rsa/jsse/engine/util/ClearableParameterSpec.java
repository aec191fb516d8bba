package com.rsa.jsse.engine.util;

import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

/**
 * An IV for one cipher initialisation, cleared once the cipher is initialised. For GCM the bytes
 * are the crypto library's GCM block: the tag length, the length of the authenticated data
 * (eight bytes) and the nonce.
 */
public final class ClearableParameterSpec extends IvParameterSpec {
    private final byte[] iv;

    public ClearableParameterSpec(byte[] iv) {
        super(iv);
        this.iv = iv.clone();
    }

    @Override
    public byte[] getIV() {
        return iv.clone();
    }

    public void clear() {
        Arrays.fill(iv, (byte) 0);
    }
}
