package com.rsa.crypto.ncm.key;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): finds a token's keys by id; type 0 is RSA, type 1 DSA, other EC. */
public interface DeviceKeyLookup {
    Object findPrivateKeyType0(byte[] id);

    Object findPrivateKeyType1(byte[] id);

    Object findPrivateKeyOtherType(byte[] id);

    Object findPublicKeyType0(byte[] id);

    Object findPublicKeyType1(byte[] id);

    Object findPublicKeyOtherType(byte[] id);

    Object findOtherKey(byte[] id);
}
