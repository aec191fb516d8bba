package com.rsa.sslj.asn1;

public interface ServiceRegistrar
{
    // FIPS-aware registration is used when either FIPS check is on
    public static ServiceRegistrar registrar = !com.rsa.jsse.engine.util.FipsStatus.isFipsMode()
            && !com.rsa.jsse.engine.util.FipsStatus.isFipsRequired()
        ? (ServiceRegistrar) new PlainServiceRegistrar()
        : (ServiceRegistrar) new FipsAwareServiceRegistrar();

    /**
     * Implementations add one ServiceSpec, including its aliases, to the provider.
     */
    void register(com.rsa.jsse.JsseProvider map, ServiceSpec spec,
                  ProviderConfig config);
}
