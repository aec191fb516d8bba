package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a public key. */
public interface PublicKey extends Key {
    /** Checks the key (e.g. the EC point lies on its curve); the random serves probabilistic checks. */
    boolean isValid(SecureRandom random);
}
