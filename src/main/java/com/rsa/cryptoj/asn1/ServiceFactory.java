package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.InvalidAlgorithmParameterException;
import java.util.List;

/** Makes one service's implementation for a context, its devices and (optionally) a fixed module. */
public interface ServiceFactory {
    Object create(Object constructorParameter, ProviderContext context, List<DeviceType> deviceTypes,
            CryptoModule module) throws InvalidAlgorithmParameterException;
}
