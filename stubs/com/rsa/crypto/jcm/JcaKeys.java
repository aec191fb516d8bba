package com.rsa.crypto.jcm;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): the engine's keys and
 * domain parameters in their standard encodings (X.509 SubjectPublicKeyInfo, PKCS #8, DER
 * parameters), through BouncyCastle.
 */
public final class JcaKeys {
    private JcaKeys() {
    }

    public static byte[] encodePublicKey(PublicKey key, DomainParams params) {
        throw new UnsupportedOperationException("not yet");
    }

    public static PublicKey decodePublicKey(byte[] encoding, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static PrivateKey decodePrivateKey(byte[] encoding, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static DomainParams decodeDomainParams(String algorithm, byte[] encoding, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static String curveName(ECParams params) {
        throw new UnsupportedOperationException("not yet");
    }
}
