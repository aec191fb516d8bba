package com.rsa.jsafe.provider;

import java.security.Key;
import java.security.cert.Certificate;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the implementation of a device's store of keys and certificates. */
public abstract class HardwareStoreSpi {
    public abstract HardwareIterator<Certificate> engineCertificateIterator(
            HardwareStore.CertIteratorParameters parameters) throws HardwareStoreException;

    public abstract HardwareIterator<Key> engineKeyIterator(HardwareStore.KeyIteratorParameters parameters)
            throws HardwareStoreException;

    public abstract void setCertificate(byte[] id, String label, Certificate certificate)
            throws HardwareStoreException;

    public abstract void setKey(byte[] id, String label, Key key) throws HardwareStoreException;
}
