package com.rsa.crypto.ncm.key;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a PKCS#11 key pair generator. */
public interface n extends k {
}
