/*
 * Supplies the DESede-specific steps for KeyFactoryBase. keySpecFor turns a key's encoded bytes
 * into a DESedeKeySpec, and checkKeyData accepts only 16- or 24-byte key data. encodeSpec takes
 * raw bytes from a DESedeKeySpec, or from a SecretKeySpec whose algorithm is exactly "DESede" and
 * whose length is 8, 16 or 24.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyFactory for DESede keys.
 */
public class DesEdeKeyFactory extends KeyFactoryBase {

    /** {@inheritDoc} */
    @Override
    protected KeySpec keySpecFor(final SecretKey sk, final Class keySpecClass) throws InvalidKeySpecException {
        if (keySpecClass != DESedeKeySpec.class) {
            // Any other requested spec class gives null rather than an exception.
            return null;
        }
        try {
            return new DESedeKeySpec(sk.getEncoded());
        } catch (InvalidKeyException ex) {
            // The library constructor's InvalidKeyException is rethrown as the key-spec exception
            // type.
            throw new InvalidKeySpecException("Key material is shorter than 8 bytes.");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        // For example, 24 or 16 bytes pass, while 8 or 32 bytes throw.
        if (keyData.length != 24 && keyData.length != 16) {
            throw new InvalidKeyException("The specified key is invalid.");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] encodeSpec(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof DESedeKeySpec) {
            return ((DESedeKeySpec)keySpec).getKey();
        } else if (keySpec instanceof SecretKeySpec) {
            SecretKeySpec skSpec = (SecretKeySpec)keySpec;
            // The comparison is case-sensitive, so "desede" falls through to the exception.
            if (skSpec.getAlgorithm().equals("DESede")) {
                byte[] keyData = skSpec.getEncoded();
                // A 20-byte SecretKeySpec fails this test and reaches the exception below.
                if ((keyData.length == 8) || (keyData.length == 16) || keyData.length == 24)
                    return keyData;
            }
        }

        throw new InvalidKeySpecException("The specified key is invalid.");
    }

    public DesEdeKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes)
    {
        // No crypto module is passed, unlike the HMAC factory.
        super("DESede", ctx, deviceTypes, null);
    }
}
