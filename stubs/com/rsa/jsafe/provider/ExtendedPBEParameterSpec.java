package com.rsa.jsafe.provider;

import javax.crypto.spec.PBEParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): PBE parameters with the IV of the cipher the derived key is used with. */
public class ExtendedPBEParameterSpec extends PBEParameterSpec {
    private final byte[] iv;

    public ExtendedPBEParameterSpec(byte[] salt, int iterationCount, byte[] iv) {
        super(salt, iterationCount);
        this.iv = iv.clone();
    }

    public byte[] getIV() {
        return iv.clone();
    }
}
