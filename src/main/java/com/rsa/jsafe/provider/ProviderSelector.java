package com.rsa.jsafe.provider;

import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.ProviderContext;

import java.security.Provider;
import java.util.List;

/** The crypto library's provider API: the provider of a context and its devices (ProviderFactory's), for parameter generation. */
public final class ProviderSelector {
    private ProviderSelector() {
    }

    public static Provider select(ProviderContext context, List<DeviceType> devices) {
        return ProviderFactory.getProvider(context, devices);
    }
}
