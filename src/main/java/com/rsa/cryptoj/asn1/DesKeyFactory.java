/*
 * Supplies the DES-specific steps for KeyFactoryBase. keySpecFor builds a DESKeySpec from a key's
 * encoded bytes, and checkKeyData demands exactly 8 bytes. encodeSpec reads the key from a
 * DESKeySpec itself and hands every other spec type to the base class.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.DESKeySpec;

/**
 * KeyFactory for DES keys.
 *
 */
public class DesKeyFactory extends KeyFactoryBase {

    /** {@inheritDoc} */
    @Override
    protected KeySpec keySpecFor(SecretKey sk, Class keySpecClass) throws InvalidKeySpecException {
        if (keySpecClass != DESKeySpec.class) {
            // Requests for any other spec class get null instead of an exception.
            return null;
        }
        try {
            return new DESKeySpec(sk.getEncoded());
        } catch (InvalidKeyException ex) {
            // DESKeySpec's InvalidKeyException is converted to the exception type this method
            // declares.
            throw new InvalidKeySpecException("Key material is shorter than 8 bytes.");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        // A 16-byte key, for example, is rejected.
        if (keyData.length != 8) {
            throw new InvalidKeyException("The specified key is invalid.");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] encodeSpec(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof DESKeySpec) {
            return ((DESKeySpec)keySpec).getKey();
        } else {
            // Handling of SecretKeySpec and other types is left to the base class.
            return super.encodeSpec(keySpec);
        }
    }
    public DesKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes)
    {
        super("DES", ctx, deviceTypes, null);
    }
}
