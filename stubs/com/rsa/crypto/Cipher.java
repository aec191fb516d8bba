package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a cipher (symmetric or RSA) of one module. */
public interface Cipher extends SensitiveData, Cloneable {
    /**
     * @param mode 1 encrypt, 2 decrypt, 3 wrap, 4 unwrap (the JCE's mode numbers)
     * @param params "iv", "tagLen", "aad" … or null; the cipher fills in what it generates
     */
    void init(int mode, Key key, AlgInputParams params, SecureRandom random);

    /** @return the bytes written to output */
    int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset);

    /** Additional authenticated data (GCM, CCM, ChaCha20-Poly1305). */
    void updateAAD(byte[] aad, int offset, int len);

    /** @return the bytes written to output */
    int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset);

    /** The most bytes the next update or doFinal of inputLen bytes can write, or -1 for a length the cipher refuses. */
    int getOutputSize(int inputLen);

    int getBlockSize();

    /** The parameters in use (an AlgInputParams), including an IV the cipher generated. */
    AlgorithmParams getAlgorithmParams();

    String getAlg();

    Object clone();
}
