package com.rsa.jsafe.provider;

import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.ProviderList;
import com.rsa.cryptoj.asn1.ProviderService;
import com.rsa.cryptoj.asn1.ServiceDescriptor;
import com.rsa.cryptoj.asn1.ServiceRegistry;

import java.util.List;

/**
 * The crypto library's provider API: the JCA provider of the library's own algorithms (ServiceRegistry) for one context and its
 * devices; each service makes its algorithm object for them.
 */
public final class CryptoProvider extends java.security.Provider {
    private static final long serialVersionUID = 1L;

    public CryptoProvider() {
        this(DefaultProviderFactory.getDefault(), ProviderList.DEFAULT);
    }

    public CryptoProvider(ProviderContext context, List<DeviceType> devices) {
        super("JsafeJCE", 6.25, "Algorithms of the crypto library on " + devices);
        for (ServiceDescriptor descriptor : ServiceRegistry.descriptors()) {
            putService(new ProviderService(this, descriptor, context, devices, null));
        }
    }
}
