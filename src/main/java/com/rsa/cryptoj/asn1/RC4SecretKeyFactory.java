package com.rsa.cryptoj.asn1;

import java.security.InvalidKeyException;
import java.util.List;

/** Secret key factory for RC4 keys (5 to 256 bytes). */
public class RC4SecretKeyFactory extends KeyFactoryBase {

    @Override
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        if (keyData.length < 5 || keyData.length > 256) {
            throw new InvalidKeyException(INVALID_KEY_MESSAGE);
        }
    }

    public RC4SecretKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
        super("RC4", ctx, deviceTypes, null);
    }
}
