package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a symmetric (block or stream) cipher. */
public interface SymmCipher extends Cipher {
    boolean isIVRequired();

    /** The feedback size in bytes of CFB/OFB modes, else 0. */
    int getFeedbackSize();
}
