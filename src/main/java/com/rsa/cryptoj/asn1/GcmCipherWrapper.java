package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.Key;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SymmCipher;

/** The engine's GCM cipher, as the block cipher SPI holds it in GCM mode. */
final class GcmCipherWrapper implements SymmCipher {
    private SymmCipher cipher;

    GcmCipherWrapper(SymmCipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public void init(int mode, Key key, AlgInputParams params, SecureRandom random) {
        cipher.init(mode, key, params, random);
    }

    @Override
    public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        return cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public void updateAAD(byte[] aad, int offset, int len) {
        cipher.updateAAD(aad, offset, len);
    }

    @Override
    public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public int getOutputSize(int inputLen) {
        return cipher.getOutputSize(inputLen);
    }

    @Override
    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    @Override
    public AlgorithmParams getAlgorithmParams() {
        return cipher.getAlgorithmParams();
    }

    @Override
    public String getAlg() {
        return cipher.getAlg();
    }

    @Override
    public boolean isIVRequired() {
        return cipher.isIVRequired();
    }

    @Override
    public int getFeedbackSize() {
        return cipher.getFeedbackSize();
    }

    @Override
    public void clearSensitiveData() {
        cipher.clearSensitiveData();
    }

    @Override
    public Object clone() {
        try {
            GcmCipherWrapper copy = (GcmCipherWrapper) super.clone();
            copy.cipher = (SymmCipher) cipher.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
