package com.rsa.jsafe.provider;

import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.ProviderContext;

import java.security.Provider;
import java.util.List;

/** The crypto library's provider API: the provider of a context and its devices, under the names its callers use (ProviderFactory's). */
public final class ProviderLookup {
    private ProviderLookup() {
    }

    public static Provider getProvider(ProviderContext context, List<DeviceType> devices) {
        return ProviderFactory.getProvider(context, devices);
    }

    public static Provider lookup(ProviderContext context, List<DeviceType> devices) {
        return ProviderFactory.getProvider(context, devices);
    }

    public static Provider forContext(ProviderContext context, List<DeviceType> devices) {
        return ProviderFactory.getProvider(context, devices);
    }
}
