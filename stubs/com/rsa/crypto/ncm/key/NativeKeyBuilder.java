package com.rsa.crypto.ncm.key;

import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a native module's key builder, which references keys held by the device. */
public interface NativeKeyBuilder extends KeyBuilder {
    PrivateKey rsaPrivateKeyFromId(byte[] id);

    PrivateKey dsaPrivateKeyFromId(byte[] id);

    PrivateKey ecPrivateKeyFromId(byte[] id);

    PublicKey rsaPublicKeyFromId(byte[] id);

    PublicKey dsaPublicKeyFromId(byte[] id);

    PublicKey ecPublicKeyFromId(byte[] id);
}
