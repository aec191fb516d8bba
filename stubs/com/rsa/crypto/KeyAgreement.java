package com.rsa.crypto;

/** Stand-in for the crypto engine's API: Diffie-Hellman or EC Diffie-Hellman key agreement. */
public interface KeyAgreement extends SensitiveData, Cloneable {
    void init(PrivateKey key);

    /** @return an intermediate public key for multi-party agreement, or null on the last phase */
    Key doPhase(PublicKey peerKey, boolean lastPhase);

    byte[] getSecret();
}
