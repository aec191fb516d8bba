package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.InvalidKeyException;
import java.util.List;

/** Secret key factory for AES keys (16, 24 or 32 bytes). */
public class AESSecretKeyFactory extends KeyFactoryBase {

    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        if (keyData.length != 16 && keyData.length != 24 && keyData.length != 32) {
            throw new InvalidKeyException(INVALID_KEY_MESSAGE);
        }
    }

    public AESSecretKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes, final CryptoModule module) {
        super("AES", ctx, deviceTypes, module);
    }
}
