/*
 * Exposes a device-held secret key through the PKCS11Key interface. delete, getKeyId and
 * getManufacturerId cast the wrapped key to DeviceKey, so those calls need a key that really is a
 * DeviceKey. Device CryptoExceptions become unchecked SecurityExceptions. getEncoded and getFormat
 * cover the case where the superclass has no encoding.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.ncm.key.DeviceKey;
import com.rsa.jsafe.provider.PKCS11Key;

/**
 * A secret key held on a PKCS#11 device.
 */
public class Pkcs11SecretKey extends SecretKeyAdapter implements PKCS11Key {

    private final String algorithm;

    public Pkcs11SecretKey(final SecretKey key, final String algorithm) {
        super(key);
        this.algorithm = algorithm;
    }

    public void delete() throws SecurityException {
        final DeviceKey secretKey = (DeviceKey) super.key;

        try {
            secretKey.deleteKeyFromDevice();
        } catch (final CryptoException cryptoException) {
            throw new SecurityException(cryptoException);
        }
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public byte[] getEncoded() {
        // The superclass encoding and this key are passed to Pkcs11Keys.encodeKeyIfEmpty.
        return Pkcs11Keys.encodeKeyIfEmpty(super.getEncoded(), this);
    }

    public String getFormat() {
        // "PKCS11Key" is reported only when the superclass encoding is null.
        return (super.getEncoded() != null) ? super.getFormat() : "PKCS11Key";
    }

    public byte[] getKeyId() throws SecurityException {
        final DeviceKey pkcs11Key = (DeviceKey) super.key;

        try {
            byte[] bytes = pkcs11Key.getKeyID();
            // The exact, case-sensitive name "AES" selects BE_INT_31, and any other algorithm gets
            // BE_INT_16.
            final byte[] algoSpecificBytes = this.algorithm.equals("AES")
                ? KeyConverter.BE_INT_31
                : KeyConverter.BE_INT_16;
            // The device ID, BE_INT_4 and the chosen array are passed to concatArrays in that
            // order.
            bytes = KeyConverter.concatArrays(bytes, KeyConverter.BE_INT_4, algoSpecificBytes);
            return bytes;
        } catch (final CryptoException ex) {
            throw new SecurityException(ex);
        }
    }

    public byte[] getManufacturerId() {
        final DeviceKey pkcs11Key = (DeviceKey) super.key;
        return pkcs11Key.getManufacturerID();
    }

}
