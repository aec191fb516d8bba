package com.rsa.crypto.ncm.key;

import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a PKCS#11 key builder that references a token's keys by id. */
public interface e {
    PublicKey b(byte[] rsaKeyId);

    PublicKey d(byte[] dsaKeyId);

    PublicKey f(byte[] ecKeyId);

    PrivateKey g(byte[] ecKeyId);
}
