package com.rsa.jsse;

import com.rsa.jsse.engine.util.VersionInfo;
import com.rsa.sslj.asn1.CertPathTrustManagerFactory;
import com.rsa.sslj.asn1.DefaultSSLContext;
import com.rsa.sslj.asn1.FipsAwareServiceRegistrar;
import com.rsa.sslj.asn1.ProviderConfig;
import com.rsa.sslj.asn1.ProviderKeyManagerFactory;
import com.rsa.sslj.asn1.PskKeyManagerFactorySpi;
import com.rsa.sslj.asn1.SSLContextSpiImpl;
import com.rsa.sslj.asn1.ServiceRegistrar;
import com.rsa.sslj.asn1.ServiceSpec;

import java.security.Provider;

/**
 * SSL-J's JSSE provider: SSL contexts (SSLv3 to TLS 1.2) over the engine of sslj, its certification
 * path trust managers and its key managers. Every service is built with the provider's
 * ProviderConfig, so all are registered the FIPS-aware way.
 */
public class JsseProvider extends Provider {
    private static final ServiceSpec[] SERVICES = {
        new ServiceSpec("SSLContext", "TLS", SSLContextSpiImpl.class,
                new String[] {"SSL", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2"}, true),
        new ServiceSpec("SSLContext", "Default", DefaultSSLContext.class, new String[0], true),
        new ServiceSpec("TrustManagerFactory", "PKIX", CertPathTrustManagerFactory.class, new String[] {"X509"}, true),
        new ServiceSpec("KeyManagerFactory", "X509", ProviderKeyManagerFactory.class,
                new String[] {"SunX509", "NewSunX509"}, true),
        new ServiceSpec("KeyManagerFactory", "PSK", PskKeyManagerFactorySpi.class, new String[0], true),
    };

    private final ProviderConfig config;

    public JsseProvider() {
        this(ProviderConfig.defaultConfig());
    }

    protected JsseProvider(ProviderConfig config) {
        super("JsseProvider", VersionInfo.getVersion(), VersionInfo.getProductName());
        this.config = config;
        ServiceRegistrar registrar = new FipsAwareServiceRegistrar();
        for (ServiceSpec spec : SERVICES) {
            registrar.register(this, spec, config);
        }
    }

    protected ProviderConfig getConfig() {
        return config;
    }

    void addService(Service service) {
        putService(service);
    }
}
