package com.rsa.crypto.ncm.key;

import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.ncm.cert.Pkcs11Certificate;
import com.rsa.crypto.ncm.cert.Pkcs11CertificateIterator;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a PKCS#11 module's key builder, which loads, stores and searches token objects. */
public interface Pkcs11KeyBuilder extends KeyBuilder {
    Pkcs11Key loadRSAPrivateKey(byte[] id);

    Pkcs11Key loadDSAPrivateKey(byte[] id);

    Pkcs11Key loadECPrivateKey(byte[] id);

    Pkcs11Certificate loadCertificate(byte[] id);

    Pkcs11Certificate newCertificate(byte[] encoding, int offset, int len);

    Pkcs11CertificateIterator findCertificates(byte[] id, String label);

    Pkcs11KeyIterator findPrivateKeys(String algorithm, byte[] id, String label);

    DeviceKeyIterator findKeys(String algorithm, byte[] id, String label);
}
