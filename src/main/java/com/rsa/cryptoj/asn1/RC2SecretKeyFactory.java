package com.rsa.cryptoj.asn1;

import java.security.InvalidKeyException;
import java.util.List;

/** Secret key factory for RC2 keys (1 to 128 bytes). */
public class RC2SecretKeyFactory extends KeyFactoryBase {

    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        if (keyData.length < 1 || keyData.length > 128) {
            throw new InvalidKeyException(INVALID_KEY_MESSAGE);
        }
    }

    public RC2SecretKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
        super("RC2", ctx, deviceTypes, null);
    }
}
