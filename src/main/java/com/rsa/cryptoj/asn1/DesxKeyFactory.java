/*
 * Supplies the DESX-specific steps for KeyFactoryBase, with every path fixed on 24 bytes of key
 * material. keySpecFor gives a SecretKeySpec over the first 24 encoded bytes, and checkKeyData
 * rejects shorter data. encodeSpec truncates longer data from the base class to 24.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyFactory for DESX keys.
 *
 */
public class DesxKeyFactory extends KeyFactoryBase {

    /** {@inheritDoc} */
    @Override
    protected KeySpec keySpecFor(SecretKey sk, Class keySpecClass) throws InvalidKeySpecException {
        if (keySpecClass != SecretKeySpec.class) {
            // Only SecretKeySpec is produced; other classes get null.
            return null;
        }
        byte[] keyData = sk.getEncoded();
        if (keyData.length < 24) {
            throw new InvalidKeySpecException("Key material is shorter than 24 bytes.");
        }
        // A 32-byte key yields a spec over bytes 0 to 23 named "DESX", and the remaining 8 bytes
        // are dropped.
        return new SecretKeySpec(keyData, 0, 24, "DESX");
    }

    /** {@inheritDoc} */
    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        if (keyData.length < 24) {
            // Longer data passes; only lengths under 24 throw.
            throw new InvalidKeyException("The specified key is invalid.");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] encodeSpec(KeySpec keySpec) throws InvalidKeySpecException {
        byte[] keyData = super.encodeSpec(keySpec);
        if (keyData.length < 24) {
            throw new InvalidKeySpecException("Incorrect DESX key length.");
        } else if (keyData.length > 24) {
            // For example, 40 bytes returned by the base class are cut to a fresh 24-byte array.
            byte[] temp = new byte[24];
            System.arraycopy(keyData, 0, temp, 0, 24);
            return temp;
        } else {
            return keyData;
        }
    }

    public DesxKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes)
    {
        super("DESX", ctx, deviceTypes, null);
    }
}
