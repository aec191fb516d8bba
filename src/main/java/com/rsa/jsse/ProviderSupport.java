package com.rsa.jsse;

import java.security.Provider;

/** Adds a built service to a provider (Provider.putService is protected). */
public final class ProviderSupport {
    private ProviderSupport() {
    }

    public static void putService(JsseProvider provider, Provider.Service service) {
        provider.addService(service);
    }
}
