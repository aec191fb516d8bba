package com.rsa.jsafe.provider;

import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.ProviderList;
import com.rsa.cryptoj.asn1.ProviderType;

import java.security.Provider;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The crypto library's provider API: the provider of the library's own algorithms for a context and its devices (one per pair). */
public final class ProviderFactory {
    private static final Map<String, Provider> PROVIDERS = new HashMap<>();

    private ProviderFactory() {
    }

    public static synchronized Provider getProvider(ProviderContext context, List<DeviceType> devices) {
        String key = context.getLevelName() + "/" + context.getRole() + "/" + devices;
        Provider provider = PROVIDERS.get(key);
        if (provider == null) {
            provider = new CryptoProvider(context, devices);
            PROVIDERS.put(key, provider);
        }
        return provider;
    }

    public static Provider getProvider(ProviderContext context, ProviderType type) {
        return getProvider(context, ProviderList.DEFAULT);
    }
}
