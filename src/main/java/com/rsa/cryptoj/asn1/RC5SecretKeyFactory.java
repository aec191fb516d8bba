package com.rsa.cryptoj.asn1;

import java.security.InvalidKeyException;
import java.util.List;

/** Secret key factory for RC5 keys (1 to 255 bytes). */
public class RC5SecretKeyFactory extends KeyFactoryBase {

    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        if (keyData.length < 1 || keyData.length > 255) {
            throw new InvalidKeyException(INVALID_KEY_MESSAGE);
        }
    }

    public RC5SecretKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
        super("RC5", ctx, deviceTypes, null);
    }
}
