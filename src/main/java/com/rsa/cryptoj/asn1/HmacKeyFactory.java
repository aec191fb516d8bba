package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.InvalidKeyException;
import java.util.List;

/**
 * KeyFactory for HMAC keys.
 *
 */
public class HmacKeyFactory extends KeyFactoryBase {


    /**
     * @param ctx
     *            Provider context.
     * @param deviceTypes
     *            the list of device capabilities
     * @param mod
     *            optional crypto module.
     */
    public HmacKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes,
                          final CryptoModule mod) {
        super("HMAC", ctx, deviceTypes, mod);
    }

    /** {@inheritDoc} */
    @Override
    protected void checkAlgorithm(final String algorithm) throws InvalidKeyException
    {
        // The prefix check ignores case, so "HmacSHA256" and "hmacsha1" both pass; a null
        // algorithm throws NullPointerException.
        if (!algorithm.toUpperCase().startsWith("HMAC"))
        {
            throw new InvalidKeyException("Invalid key: was " + algorithm + " expected HMAC.");
        }
    }

}
