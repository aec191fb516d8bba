package com.rsa.crypto;

/** Stand-in for the crypto engine's API: an RSA public key. */
public interface RSAPublicKey extends PublicKey {
    BigNum getN();

    BigNum getE();
}
