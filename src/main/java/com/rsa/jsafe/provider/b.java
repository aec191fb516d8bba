package com.rsa.jsafe.provider;

import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.ProviderList;

import java.security.Provider;
import java.util.List;

/**
 * The crypto library's provider API: the provider for OCSP's certificate stores. Its caller (the obfuscated copy cryptoj.o) hands
 * in that copy's own context and device list: they are used when they are this library's types,
 * else the default context's provider is given.
 */
public final class b {
    private b() {
    }

    @SuppressWarnings("unchecked")
    public static Provider a(Object context, Object devices) {
        ProviderContext providerContext = context instanceof ProviderContext ? (ProviderContext) context
                : DefaultProviderFactory.getDefault();
        List<DeviceType> deviceTypes = devices instanceof List ? (List<DeviceType>) devices : ProviderList.DEFAULT;
        return ProviderFactory.getProvider(providerContext, deviceTypes);
    }
}
